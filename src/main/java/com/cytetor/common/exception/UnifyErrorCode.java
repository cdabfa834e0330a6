/*
 * Gives each outcome a four-digit code string, a default message and a level; InvocationResult
 * takes the code and, unless given another, this message.
 */
package com.cytetor.common.exception;

/**
 * 统一错误码<br>
 * level为日志级别,4及以上按error记录
 */
public enum UnifyErrorCode {

	SUCCESS("0000","成功",0),
	VALIDATE_FAILD("1000","参数验证失败",1),
	NON_DATA("2000","数据不存在",2),
	BUSINESS_FAILD("3000","业务处理失败",3),
	UNKNOW_FAIL("9999","未知错误",4);

	private String code;
	private String message;
	private int level;

	private UnifyErrorCode(String code,String message,int level) {
		this.code = code;
		this.message = message;
		this.level = level;
	}
	public String getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	public int getLevel() {
		return level;
	}
}
