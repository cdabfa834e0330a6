/*
 * Turns exceptions thrown by Spring MVC handlers into JSON responses with HTTP 200. For controller
 * methods, the registered handlers are asked in list order whether they support the method's
 * return type and the exception. The first non-null answer wins, and anything but a ModelAndView
 * is converted to a map and rendered as JSON. Unclaimed exceptions, and handlers that are not
 * methods, fall through to a logged default InvocationResult.
 */
package com.cytetor.filter;

import com.cytetor.common.InvocationResult;
import com.cytetor.common.exception.UnifyErrorCode;
import com.cytetor.common.exception.UnifyException;
import com.cytetor.common.util.BeanConvert;
import com.cytetor.constraint.IHelpHttpExceptionHandler;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;
import org.springframework.http.HttpStatus;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.json.MappingJackson2JsonView;

public class HelpGlobalExceptionHandleResolver implements HandlerExceptionResolver,Ordered{

	Logger logger = LoggerFactory.getLogger(HelpGlobalExceptionHandleResolver.class);
	List<IHelpHttpExceptionHandler> handlers;
	
	public HelpGlobalExceptionHandleResolver(List<IHelpHttpExceptionHandler> handlers) {
		this.handlers = handlers;
	}

	@Override
	public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
		String msg = ex.getMessage();
		Object result = null;
		if(handler!=null && handler instanceof HandlerMethod){
			HandlerMethod handlerMethod = (HandlerMethod)handler;
			Method method = handlerMethod.getMethod();
			Class<?> returnType = method.getReturnType();
			for(IHelpHttpExceptionHandler h:handlers){
				if(h.support(returnType, ex)==false){
					continue;
				}
				result = h.handler(request, ex, returnType);
				if(result!=null){
					break;
				}
			}
			// A handler may build its own view; it is passed back unchanged.
			if(result instanceof ModelAndView){
				return (ModelAndView)result;
			}
			if(result!=null){
				Map<String, Object> map = BeanConvert.toMap(result);
				ModelAndView mv = new ModelAndView(new MappingJackson2JsonView(),map);
				mv.setStatus(HttpStatus.OK);
				return mv;
			}
		}
		logger.warn("HTTP请求执行出现未知异常",ex);
		//默认HTTP请求响应
		InvocationResult defaultResult = null;
		// UnifyException carries its own code and message; any other exception is reported as
		// UNKNOW_FAIL with its message, which may be null.
		if(ex instanceof UnifyException){
			defaultResult = new InvocationResult((UnifyException)ex);
		}else{
			defaultResult = new InvocationResult(UnifyErrorCode.UNKNOW_FAIL,msg);
		}
		ModelAndView mv = new ModelAndView(new MappingJackson2JsonView(),BeanConvert.toMap(defaultResult));
		mv.setStatus(HttpStatus.OK);
		return mv;
	}

	@Override
	public int getOrder() {
		// Order 0 places this resolver before resolvers with higher order values.
		return 0;
	}

}
