/*
 * Contract for reading a cached request body as raw text or as JSON-bound objects, plus the
 * request's parameter map.
 */
package com.cytetor.context;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;

/**
 * http请求的body只能读取一次，该对象存储了需要二次使用的请求body
 *
 */
public interface IRequestContext {

	/**
	 * 获取当前请求的body
	 */
	public String getRequestBody();
	
	public <T> T getRequestBody(Class<T> bodyClass);
	
	public <T> T getRequestBody(TypeReference<T> typeReference);
	
	/**
	 * 获取请求参数
	 */
	public Map<String, String[]> getParameter(); 
}
