/*
 * Stores each request's parameters, and for JSON or octet-stream requests the body text, in the
 * shared HelpCachedRequestContext, then passes the request on. Body capture swaps in a
 * RepeatedlyReadRequestWrapper limited to two reads: one here and one for downstream code. The
 * chain gets the wrapper whenever one was created.
 */
package com.cytetor.filter;

import com.cytetor.context.HelpCachedRequestContext;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.util.StreamUtils;
import org.springframework.web.filter.OncePerRequestFilter;

public class RepeatedlyReadRequestFilter extends OncePerRequestFilter {

	@Autowired
	HelpCachedRequestContext helpCachedRequestContext;
	
	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)throws ServletException, IOException {
		HttpServletRequest requestWrapper = null;
		try{
			MediaType media = null;
			try{
				// A missing or malformed Content-Type leaves media null; Spring's isCompatibleWith
				// then returns false in both branches, so such requests pass through unwrapped.
				media = MediaType.valueOf(request.getContentType());
			}catch(Exception e){
				media = null;
			}
			Map<String,String[]> map = request.getParameterMap();
			helpCachedRequestContext.setParam(map);
			if(MediaType.APPLICATION_FORM_URLENCODED.isCompatibleWith(media)){
				helpCachedRequestContext.setIsForm(true);
			}else if(MediaType.APPLICATION_JSON.isCompatibleWith(media)||MediaType.APPLICATION_OCTET_STREAM.isCompatibleWith(media)){
				//新建对象时，已经将请求流读入缓存，可重复读取
				requestWrapper = new RepeatedlyReadRequestWrapper(request,2);
				// Decodes with the request's declared encoding, defaulting to UTF-8 when none is
				// set.
				String content = StreamUtils.copyToString(requestWrapper.getInputStream(), requestWrapper.getCharacterEncoding()==null ? StandardCharsets.UTF_8 : Charset.forName(requestWrapper.getCharacterEncoding()));
				
				helpCachedRequestContext.setRequestString(content);
			}
			
		}finally{
			if(requestWrapper == null){
				filterChain.doFilter(request,response);
			}else{
				filterChain.doFilter(requestWrapper,response);
			}
		}
	}

}
