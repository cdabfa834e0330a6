/*
 * Logs each value returned by public Spring controller methods as JSON at debug level, and leaves
 * the call untouched when debug logging is off.
 */
package com.cytetor.logger.http.server;

import com.cytetor.common.util.BeanConvert;

import java.awt.Image;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;
import org.springframework.http.HttpEntity;
import org.springframework.web.servlet.ModelAndView;

@Aspect
public class HelpServerResponseInfoPrinter implements Ordered{
	private static final Logger logger = LoggerFactory.getLogger(HelpServerResponseInfoPrinter.class);
	
	@Pointcut("execution(public * *(..)) "
    		+ "&& (@within(org.springframework.stereotype.Controller) || @within(org.springframework.web.bind.annotation.RestController) )")
    public void exec() {

    }
	@Around(value = "exec()")
    public Object execute(ProceedingJoinPoint pjp) throws Throwable {
    	// Checking the level first avoids JSON serialization when debug output would be discarded
    	// anyway.
    	if(logger.isDebugEnabled()) {
    		Object result = null;
        	try {
        		result = pjp.proceed();
        	}finally {
        		// If proceed throws, result stays null, so nothing is logged and the exception
        		// propagates. Null returns, response wrappers, views, images and raw bytes are not
        		// logged.
        		if(result!=null 
        				&&	!(result instanceof HttpEntity)
        				&& 	!(result instanceof ModelAndView)
        				&& 	!(result instanceof Image)
        				&& 	!(result instanceof byte[])) {
        			try {
        				logger.debug("服务器HTTP响应:{}",BeanConvert.toJson(result));
        			}catch(Exception e) {}
        		}
        	}
        	return result;
    	}else {
    		return pjp.proceed();
    	}
    }
	@Override
	public int getOrder() {
		return 0;
	}

}
