/*
 * Validation failure with code VALIDATE_FAILD, plus a map from field name to message.
 */
package com.cytetor.common.exception;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数据验证异常,error为验证失败的字段名与错误信息
 */
public class UnifyValidateException extends UnifyException {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty; HelpValidator adds one entry for the failing field before rethrowing, and a
	 * module validator's failure leaves it empty.
	 */
	private Map<String,String> error = new LinkedHashMap<>();

	public UnifyValidateException(String message) {
		super(UnifyErrorCode.VALIDATE_FAILD,message);
	}

	public Map<String, String> getError() {
		return error;
	}
}
