/*
 * Holds a request's body text, parameter map and a form flag, which RepeatedlyReadRequestFilter
 * sets before the chain runs, so later code can read them again. The flag decides which side is
 * readable: for form requests the body getters log a warning and return null, while for other
 * requests the body is returned as text or parsed as JSON through BeanConvert.
 */
package com.cytetor.context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.cytetor.common.util.BeanConvert;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HelpCachedRequestContext implements IRequestContext {

	private String requestBody;
	private boolean isForm;
	private Logger logger = LoggerFactory.getLogger(HelpCachedRequestContext.class);
	private Map<String,String[]> param;
	
	
	public void setIsForm(boolean isForm) {
		this.isForm = isForm;
	}

	public void setRequestString(String requestBody) {
		this.requestBody = requestBody;
	}
	

	public void setParam(Map<String, String[]> param) {
		this.param = param;
	}

	@Override
	public String getRequestBody() {
		if(isForm){
			logger.warn("无法获取application/x-www-form-urlencoded类型请求的Body");
			return null;
		}
		return requestBody;
	}

	@Override
	public <T>T getRequestBody(Class<T> bodyClass) {
		if(isForm){
			logger.warn("无法获取application/x-www-form-urlencoded类型请求的Body");
			return null;
		}
		return BeanConvert.fromJson(requestBody, bodyClass);
	}

	@Override
	public <T> T getRequestBody(TypeReference<T> typeReference) {
		if(isForm){
			logger.warn("无法获取application/x-www-form-urlencoded类型请求的Body");
			return null;
		}
		return BeanConvert.fromJson(requestBody, typeReference);
	}

	/**
	 * Parameters are returned even for non-form requests; only a warning is logged.
	 */
	@Override
	public Map<String, String[]> getParameter() {
		if(!isForm){
			logger.warn("无法获取非application/x-www-form-urlencoded类型请求的Body");
		}
		return param;
	}

}
