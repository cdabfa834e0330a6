/*
 * Lets an exception expose a UnifyErrorCode beside its message, so InvocationResult can build an
 * answer from it.
 */
package com.cytetor.common.exception;

/**
 * 携带统一错误码的异常
 */
public interface IUnifyException {

	public UnifyErrorCode getErrorCode();

	public String getMessage();
}
