/*
 * Turns exceptions thrown while handling a web request into a JSON body carrying an
 * InvocationResult, so that callers always receive HTTP 200 with an error code in the body. When
 * the handler is a HandlerMethod and the failure is a missing request parameter or a parameter
 * type or conversion mismatch, a message naming the parameter and its value replaces the exception
 * message. If that handler also returns InvocationResult or ResponseEntity, the result is returned
 * at once as a validation failure. Every other case is logged and answered as an unknown failure.
 */
package com.cytetor.filter;

import com.cytetor.common.InvocationResult;
import com.cytetor.common.exception.UnifyErrorCode;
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

/**
 * Registered as a HandlerExceptionResolver whose position among other resolvers comes from
 * getOrder.
 */
public class GlobalMissionParamExceptionResolver implements HandlerExceptionResolver, Ordered {

	Logger logger = LoggerFactory.getLogger(GlobalMissionParamExceptionResolver.class);
	
	public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {

		// The raw exception message is the default and stays as the reply text for any exception
		// not rewritten below.
		String msg = ex.getMessage();
		if(handler!=null&&handler instanceof HandlerMethod){
			HandlerMethod handlerMethod = (HandlerMethod) handler;
			Method method = handlerMethod.getMethod();
			if (ex instanceof MissingServletRequestParameterException) {
				MissingServletRequestParameterException exception = (MissingServletRequestParameterException) ex;
				String name = exception.getParameterName();
				// The parameter is looked up again on the request: a non-empty value means it was
				// sent but could not be matched, while a null or empty one is reported as absent.
				String value = request.getParameter(name);
				if(StringUtil.isNotEmpty(value)){
					msg = "请求参数["+name+"]的值["+value+"]无法匹配到接口";
				}else{
					msg = "请求参数["+name+"]不存在";
				}
			}else if (ex instanceof MethodArgumentTypeMismatchException) {
	            MethodArgumentTypeMismatchException exception = (MethodArgumentTypeMismatchException) ex;
	            String name = exception.getName();
	            Object value = exception.getValue();
	            // The message combines the parameter name, the rejected value and the simple name
	            // of the type the handler expected.
	            msg = "请求参数["+name+"]的值["+value+"]无法匹配到接口的参数类型"+exception.getRequiredType().getSimpleName();
			}else if (ex instanceof MethodArgumentConversionNotSupportedException) {
				MethodArgumentConversionNotSupportedException exception = (MethodArgumentConversionNotSupportedException) ex;
				String name = exception.getName();
	            Object value = exception.getValue();
	            msg = "请求参数["+name+"]的值["+value+"]无法匹配到接口的参数类型"+exception.getRequiredType().getSimpleName();
			}
			//判断是否返回的是InvocationResult或ResponseEntity
			if((ex instanceof MissingServletRequestParameterException||ex instanceof MethodArgumentTypeMismatchException||ex instanceof MethodArgumentConversionNotSupportedException)
					&&(InvocationResult.class.isAssignableFrom(method.getReturnType())||ResponseEntity.class.isAssignableFrom(method.getReturnType()))){
				// Only the parameter failures above, of handlers returning InvocationResult or
				// ResponseEntity, get VALIDATE_FAILD. Anything else falls through to UNKNOW_FAIL.
				InvocationResult result = new InvocationResult(UnifyErrorCode.VALIDATE_FAILD,msg);
				// The result becomes a map so the JSON view writes its properties as top-level
				// keys of the response body.
				Map<String, Object> map = BeanConvert.toMap(result);
                ModelAndView mv = new ModelAndView(new MappingJackson2JsonView(), map);
                // The status is 200 even on failure; the error code in the body carries the
                // outcome.
                mv.setStatus(HttpStatus.OK);
                return mv;
			}
		}
		// Logged with the full stack trace, since this path covers every exception not answered
		// above.
		logger.warn("HTTP请求执行出现未知异常",ex);
		// The message here may be a rewritten parameter message when the handler's return type did
		// not qualify.
		InvocationResult result = new InvocationResult(UnifyErrorCode.UNKNOW_FAIL,msg);
		ModelAndView  mv = new ModelAndView(new MappingJackson2JsonView(), BeanConvert.toMap(result));
		mv.setStatus(HttpStatus.OK);
        return mv;
	}
	
	@Override
	public int getOrder() {
		// Zero is the value the resolver chain uses to order this resolver against others.
		return 0;
	}

}
