/*
 * Unchecked exception that carries a UnifyErrorCode, with BUSINESS_FAILD when only a message is
 * given.
 */
package com.cytetor.common.exception;

/**
 * 统一异常,未指定错误码时为BUSINESS_FAILD
 */
public class UnifyException extends RuntimeException implements IUnifyException {

	private static final long serialVersionUID = 1L;
	private UnifyErrorCode errorCode;

	public UnifyException(String message) {
		this(UnifyErrorCode.BUSINESS_FAILD,message);
	}

	public UnifyException(UnifyErrorCode errorCode,String message) {
		// The message goes to RuntimeException, whose getMessage also fulfils
		// IUnifyException.getMessage.
		super(message);
		this.errorCode = errorCode;
	}

	@Override
	public UnifyErrorCode getErrorCode() {
		return errorCode;
	}
}
