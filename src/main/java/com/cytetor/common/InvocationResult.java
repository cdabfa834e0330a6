/*
 * Carries the code, message and optional data of an interface call. It is built from an error
 * code, from an IUnifyException, or as a success with data, and its getters expose the three
 * values that the tests read back as code, message and data in the JSON answer.
 */
package com.cytetor.common;

import com.cytetor.common.exception.IUnifyException;
import com.cytetor.common.exception.UnifyErrorCode;

/**
 * 接口调用结果:错误码,信息及数据
 */
public class InvocationResult {

	private String code;
	private String message;
	private Object data;

	public InvocationResult(UnifyErrorCode errorCode) {
		this(errorCode,errorCode.getMessage());
	}

	public InvocationResult(UnifyErrorCode errorCode,String message) {
		this.code = errorCode.getCode();
		this.message = message;
	}

	public InvocationResult(IUnifyException e) {
		this(e.getErrorCode(),e.getMessage());
	}

	/**
	 * 调用成功,返回数据
	 */
	public static InvocationResult success(Object data) {
		InvocationResult result = new InvocationResult(UnifyErrorCode.SUCCESS);
		result.data = data;
		return result;
	}

	public String getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	public Object getData() {
		return data;
	}
}
