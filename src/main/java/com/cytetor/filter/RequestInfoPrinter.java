/*
 * Filter that, when debug logging is on, logs each non-static request's method, URL and headers.
 * Form requests also get their parameters logged, and JSON or octet-stream requests their body
 * text. The request is then always passed down the chain. When the body is read, a
 * RepeatedlyReadRequestWrapper is created, and it goes down the chain in place of the original
 * request.
 */
package com.cytetor.filter;

import com.cytetor.common.util.BeanConvert;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.StreamUtils;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 请求信息打印器<br>
 * 打印解析流程信息，只在debug模式下才执行
 *
 */
public class RequestInfoPrinter extends OncePerRequestFilter {
	
	private Logger logger=LoggerFactory.getLogger(RequestInfoPrinter.class);

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
			throws ServletException, IOException {
		RepeatedlyReadRequestWrapper requestWrapper=null;
		try {
			if(logger.isDebugEnabled()) {
				// A new matcher is created on each request; it is used only for the actuator
				// pattern.
				AntPathMatcher antPathMatcher=new AntPathMatcher();
				String url=request.getRequestURI();
				// Skips actuator and static resources, each tested at the end of the URI.
				if(antPathMatcher.match("/**/actuator/**", url) || url.endsWith(".js") || url.endsWith(".gif")
						|| url.endsWith(".jpg") || url.endsWith(".bmp")
						|| url.endsWith(".jpeg") || url.endsWith(".png") || url.endsWith(".css") || url.endsWith(".ico") || url.endsWith(".html")){
					//忽略资源打印
				}else {
					StringBuffer sb=new StringBuffer();
					sb.append("\n------------HTTP-START------------\n");
					sb.append(request.getMethod()+" => "+request.getRequestURL().toString());
					sb.append("\n------------head------------\n");
					Enumeration<String> headerKey=request.getHeaderNames();
					String k,v;
					while(headerKey.hasMoreElements()) {
						k=headerKey.nextElement();
						v=request.getHeader(k);
						sb.append(k+"="+v+"\n");
					}
					sb.append("------------head-end------------\n");
					MediaType media=null;
					// MediaType.valueOf fails on a missing or malformed content type; media then
					// stays null, isCompatibleWith(null) is false, and no parameters or body are
					// logged.
					try {
						media=MediaType.valueOf(request.getContentType());
					}catch(Exception _e) {
						media=null;
					}
					// Form parameters are logged from the parameter map as JSON, without reading
					// the body stream here.
					if(MediaType.APPLICATION_FORM_URLENCODED.isCompatibleWith(media)){
						sb.append(BeanConvert.toJson(request.getParameterMap()));
						sb.append("\n");
					}else if(MediaType.APPLICATION_JSON.isCompatibleWith(media)||MediaType.APPLICATION_OCTET_STREAM.isCompatibleWith(media)) {
						// The body is read through the wrapper rather than the raw request, and
						// the wrapper is what the chain receives.
						requestWrapper=new RepeatedlyReadRequestWrapper(request, 2);
						String encoding=request.getCharacterEncoding();
						// 请求未声明字符集时按 UTF-8 读取
						Charset charset=encoding==null ? StandardCharsets.UTF_8 : Charset.forName(encoding);
						// Decodes with the request's declared charset, or with UTF-8 when none is
						// declared; an unknown charset name makes Charset.forName throw.
						sb.append(StreamUtils.copyToString(requestWrapper.getInputStream(), charset));
						sb.append("\n");
					}
					sb.append("------------HTTP-END------------\n");
					logger.debug(sb.toString());
				}
			}
		}finally{
			// Runs even when logging threw, so the request still proceeds; the original request is
			// passed unless a wrapper was created.
			if(requestWrapper==null) {
				filterChain.doFilter(request, response);
			}else {
				filterChain.doFilter(requestWrapper, response);
			}
		}
	}

}
