package com.cytetor.constraint;

import javax.servlet.http.HttpServletRequest;

/**
 * HTTP请求异常处理器,由使用方提供
 */
public interface IHelpHttpExceptionHandler {

	/**
	 * 是否处理该返回类型的接口抛出的异常
	 */
	public boolean support(Class<?> returnType,Exception ex);

	/**
	 * 返回ModelAndView,或转为JSON的对象;返回null时交给下一个处理器
	 */
	public Object handler(HttpServletRequest request,Exception ex,Class<?> returnType);
}
