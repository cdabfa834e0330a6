/*
 * Turns exceptions from controller methods that return InvocationResult into InvocationResult
 * error bodies instead of letting them propagate. The around advice runs the method and passes any
 * caught Exception to handle. handle picks an error code by exception type, testing the types in a
 * fixed order, and logs at a level that fits the case. An ExecutionException is unwrapped and its
 * cause is handled the same way.
 */
package com.cytetor.aop;

import com.cytetor.common.InvocationResult;
import com.cytetor.common.exception.IUnifyException;
import com.cytetor.common.exception.UnifyErrorCode;
import com.cytetor.common.exception.UnifyValidateException;
import com.cytetor.common.util.StringUtil;

import java.util.concurrent.ExecutionException;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.validation.BindException;

/**
 * Http 调用异常处理<br>
 *
 */
@Aspect
public class HttpInvokeExceptionGlobalAspect implements Ordered {
	
	private Logger logger=LoggerFactory.getLogger(HttpInvokeExceptionGlobalAspect.class);
	
	/**
	 * Matches public methods declared to return InvocationResult, in types annotated with
	 * Controller or RestController; methods with other return types are not advised.
	 */
	@Pointcut("(@within(org.springframework.stereotype.Controller) || @within(org.springframework.web.bind.annotation.RestController) ) && execution(public com.cytetor.common.InvocationResult *(..)) ")
	public void exec() {}
	@Around("exec()")
	public Object execute(ProceedingJoinPoint pjp) throws Throwable {
		// Only Exception is caught; Errors and other Throwables propagate unchanged.
		try {
			return pjp.proceed();
		}catch(Exception e) {
			return handle(e);
		}
	}
	
	/**
	 * Recursive for ExecutionException, so nested wrappers unwrap until the cause is some other
	 * exception or is null.
	 */
	private InvocationResult handle(Throwable exp) {
		if(exp instanceof BindException) {
			return new InvocationResult(UnifyErrorCode.VALIDATE_FAILD);
		}else if(exp instanceof UnifyValidateException) {
			UnifyValidateException e=(UnifyValidateException) exp;
			if(exp!=null) {
				logger.info("接口调用参数验证失败,错误参数["+StringUtil.join(e.getError().keySet(), ",")+"]");
			}else {
				logger.info("接口参数验证失败:["+e.getMessage()+"]",e);
			}
			return new InvocationResult(e);
		}else if(exp instanceof IUnifyException) {
			IUnifyException e=(IUnifyException) exp;
			// Error codes of level below 4 are logged at info, and those of level 4 and above at
			// error.
			if(e.getErrorCode().getLevel()<3) {
				logger.info("接口调用失败:["+e.getMessage()+"]",e);
			}else if(e.getErrorCode().getLevel()<4) {
				logger.info("接口调用失败:["+e.getMessage()+"]",e);
			}else {
				logger.error("接口调用失败:["+e.getMessage()+"]",e);
			}
			return new InvocationResult(e);
		}else if(exp instanceof DuplicateKeyException) {
			logger.warn("数据库主键冲突异常:["+exp.getMessage()+"]",exp);
			return new InvocationResult(UnifyErrorCode.BUSINESS_FAILD,"请勿录入重复数据");
		}else if(exp instanceof DataAccessException) {
			logger.warn("数据库操作异常:["+exp.getMessage()+"]",exp);
			return new InvocationResult(UnifyErrorCode.BUSINESS_FAILD,"数据库操作失败");
		}else if(exp instanceof ExecutionException) {
			//并行运行处理的异常
			return handle(exp.getCause());
		}else if(exp instanceof Throwable) {
			logger.error("接口调用失败,未知错误:["+exp.getMessage()+"]",exp);
			return new InvocationResult(UnifyErrorCode.UNKNOW_FAIL);
		}else {
			// Reached only with a null argument, such as an ExecutionException that has no cause.
			return new InvocationResult(UnifyErrorCode.UNKNOW_FAIL);
		}
	}
	@Override
	public int getOrder() {
		// Lower Ordered values take precedence, so advice ordered below 10 wraps this one.
		return 10;
	}
}
