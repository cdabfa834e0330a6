/*
 * Turns exceptions left unhandled by request processing into a JSON ModelAndView holding an
 * InvocationResult, always with HTTP 200. Handler methods that return InvocationResult or
 * ResponseEntity get a readable VALIDATE_FAILD message for missing or unconvertible parameters.
 * Every other case is logged and reported under the exception's own code, or under UNKNOW_FAIL.
 * Order 0 places this resolver ahead of resolvers with higher order values.
 */
package com.cytetor.filter;

import com.cytetor.common.InvocationResult;
import com.cytetor.common.exception.UnifyErrorCode;
import com.cytetor.common.exception.UnifyException;
import com.cytetor.common.util.BeanConvert;
import com.cytetor.common.util.StringUtil;

import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.method.annotation.MethodArgumentConversionNotSupportedException;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.json.MappingJackson2JsonView;

public class GlobalUncatchdExceptionHandleResolver implements HandlerExceptionResolver,Ordered {
	
	Logger logger=LoggerFactory.getLogger(GlobalUncatchdExceptionHandleResolver.class);

	@Override
	public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler,Exception ex) {
		// Default message, replaced below for the three parameter failures.
		String msg=ex.getMessage();
		if(handler!=null && (handler instanceof HandlerMethod)) {
			HandlerMethod handlerMethod=(HandlerMethod)handler;
			Method method=handlerMethod.getMethod();
			// A non-empty value means the parameter was sent but not accepted, so the message
			// quotes the value; otherwise it reports the parameter as absent, e.g. a missing id
			// gives 请求参数[id]不存在.
			if(ex instanceof MissingServletRequestParameterException){
				MissingServletRequestParameterException exception=(MissingServletRequestParameterException)ex;
				String name=exception.getParameterName(); 
				String value=request.getParameter(name);
				if(StringUtil.isNotEmpty(value)){
					msg="请求参数["+name+"]的值["+value+"]无法匹配到接口";
				}else{
					msg="请求参数["+name+"]不存在";
				}
			}else if(ex instanceof MethodArgumentTypeMismatchException){
				MethodArgumentTypeMismatchException exception=(MethodArgumentTypeMismatchException)ex;
				String name=exception.getName();
				Object value=exception.getValue();
				// The message ends with the simple name of the target type, e.g. Integer for an
				// int parameter given "abc".
				msg="请求参数["+name+"]的值["+value+"]无法匹配到接口的参数类型"+exception.getRequiredType().getSimpleName();
			}else if(ex instanceof MethodArgumentConversionNotSupportedException){
				MethodArgumentConversionNotSupportedException exception=(MethodArgumentConversionNotSupportedException)ex;
				String name=exception.getName();
				Object value=exception.getValue();
				msg="请求参数["+name+"]的值["+value+"]无法匹配到接口的参数类型"+exception.getRequiredType().getSimpleName();
			}
			// The parameter failures above, of handlers returning InvocationResult or ResponseEntity,
			// get a VALIDATE_FAILD JSON body without logging.
			if((ex instanceof MissingServletRequestParameterException || ex instanceof MethodArgumentTypeMismatchException || ex instanceof MethodArgumentConversionNotSupportedException) &&
					(InvocationResult.class.isAssignableFrom(method.getReturnType()) || 
					ResponseEntity.class.isAssignableFrom(method.getReturnType()))) {
				InvocationResult result=new InvocationResult(UnifyErrorCode.VALIDATE_FAILD,msg);
				// Converted to a map so that MappingJackson2JsonView renders the result's fields
				// as the model.
				Map<String, Object> map=BeanConvert.toMap(result);
				ModelAndView mv=new ModelAndView(new MappingJackson2JsonView(),map);
				// Status 200 is set, so the client reads the failure from the error code in the
				// body rather than from the HTTP status.
				mv.setStatus(HttpStatus.OK);
				return mv;
			}
		}
		// Reached for non-method handlers, other return types and other exceptions. A UnifyException keeps its
		// own code; anything else becomes UNKNOW_FAIL carrying the raw message, which may be null.
		logger.warn("HTTP请求执行出现未知异常",ex);
		InvocationResult result=null;
		if(ex instanceof UnifyException) {
			result=new InvocationResult((UnifyException)ex);
		}else {
			result=new InvocationResult(UnifyErrorCode.UNKNOW_FAIL,msg);
		}
		ModelAndView mv=new ModelAndView(new MappingJackson2JsonView(),BeanConvert.toMap(result));
		mv.setStatus(HttpStatus.OK);
		return mv;
	} 

	@Override
	public int getOrder() {
		// Resolvers with lower values are consulted first, so 0 runs ahead of resolvers ordered
		// higher.
		return 0;
	}

}
