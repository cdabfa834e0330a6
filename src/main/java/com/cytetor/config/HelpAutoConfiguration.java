package com.cytetor.config;

import com.cytetor.aop.HttpInvokeExceptionGlobalAspect;
import com.cytetor.constraint.IHelpHttpExceptionHandler;
import com.cytetor.context.HelpCachedRequestContext;
import com.cytetor.filter.HelpGlobalExceptionHandleResolver;
import com.cytetor.filter.RepeatedlyReadRequestFilter;
import com.cytetor.filter.RequestInfoPrinter;
import com.cytetor.logger.http.server.HelpServerResponseInfoPrinter;

import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.annotation.RequestScope;

/**
 * 注册help-web的各组件<br>
 * 先于WebMvcAutoConfiguration,使HelpGlobalExceptionHandleResolver排在同为order 0的Spring MVC默认解析器之前
 */
@Configuration(proxyBeanMethods = false)
@AutoConfigureBefore(WebMvcAutoConfiguration.class)
@EnableConfigurationProperties(HelpSystemInfo.class)
public class HelpAutoConfiguration {

	/**
	 * 每个请求一个,可按IRequestContext注入
	 */
	@Bean
	@RequestScope
	public HelpCachedRequestContext helpCachedRequestContext() {
		return new HelpCachedRequestContext();
	}

	@Bean
	public RepeatedlyReadRequestFilter repeatedlyReadRequestFilter() {
		return new RepeatedlyReadRequestFilter();
	}

	@Bean
	public RequestInfoPrinter requestInfoPrinter() {
		return new RequestInfoPrinter();
	}

	@Bean
	public HttpInvokeExceptionGlobalAspect httpInvokeExceptionGlobalAspect() {
		return new HttpInvokeExceptionGlobalAspect();
	}

	@Bean
	public HelpServerResponseInfoPrinter helpServerResponseInfoPrinter() {
		return new HelpServerResponseInfoPrinter();
	}

	@Bean
	public HelpGlobalExceptionHandleResolver helpGlobalExceptionHandleResolver(ObjectProvider<IHelpHttpExceptionHandler> handlers) {
		return new HelpGlobalExceptionHandleResolver(handlers.orderedStream().collect(Collectors.toList()));
	}
}
