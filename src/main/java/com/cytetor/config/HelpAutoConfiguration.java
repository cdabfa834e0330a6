/*
 * Registers the request context, filters, printers, exception aspect and resolver, field
 * validators and HelpValidator as beans, and binds HelpSystemInfo from configuration properties.
 * With proxyBeanMethods off, a call from one bean method to another would build a new object
 * instead of returning the bean. For that reason helpValidator and the resolver receive their
 * collaborators as method parameters.
 */
package com.cytetor.config;

import com.cytetor.aop.HttpInvokeExceptionGlobalAspect;
import com.cytetor.constraint.IHelpHttpExceptionHandler;
import com.cytetor.context.HelpCachedRequestContext;
import com.cytetor.filter.HelpGlobalExceptionHandleResolver;
import com.cytetor.filter.RepeatedlyReadRequestFilter;
import com.cytetor.filter.RequestInfoPrinter;
import com.cytetor.logger.http.server.HelpServerResponseInfoPrinter;
import com.cytetor.validator.CustomValidFieldValidator;
import com.cytetor.validator.HelpValidator;
import com.cytetor.validator.LengthFieldValidator;
import com.cytetor.validator.MaxFieldValidator;
import com.cytetor.validator.MinFieldValidator;
import com.cytetor.validator.NotNullFieldValidator;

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
		// Request-scoped, so each HTTP request gets its own instance and any state held in it does
		// not carry over to another request.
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
		// Handlers are sorted by Order or Ordered and collected once, when the resolver is
		// created; with no IHelpHttpExceptionHandler bean the list is empty. The tests'
		// PageHandler is picked up here.
		return new HelpGlobalExceptionHandleResolver(handlers.orderedStream().collect(Collectors.toList()));
	}

	@Bean
	public NotNullFieldValidator notNullFieldValidator() {
		return new NotNullFieldValidator();
	}

	@Bean
	public LengthFieldValidator lengthFieldValidator() {
		return new LengthFieldValidator();
	}

	@Bean
	public MinFieldValidator minFieldValidator() {
		return new MinFieldValidator();
	}

	@Bean
	public MaxFieldValidator maxFieldValidator() {
		return new MaxFieldValidator();
	}

	@Bean
	public CustomValidFieldValidator customValidFieldValidator() {
		return new CustomValidFieldValidator();
	}

	@Bean
	public HelpValidator helpValidator(NotNullFieldValidator notNull,LengthFieldValidator length,MinFieldValidator min,MaxFieldValidator max,CustomValidFieldValidator custom) {
		// HelpValidator knows only these five, so another validator bean is used only if it is
		// added to this parameter list; of two validators for the same annotation, the later one
		// wins.
		return new HelpValidator(notNull,length,min,max,custom);
	}
}
