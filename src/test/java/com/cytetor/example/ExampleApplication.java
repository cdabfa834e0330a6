/*
 * Boots a Spring application that uses the library. It adds an XSS filter that HTML-escapes
 * parameter values and a local file storage.
 */
package com.cytetor.example;

import com.cytetor.filter.xss.XssRequestFilter;
import com.cytetor.storage.LocalFileStorage;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.util.HtmlUtils;

/**
 * 示例应用:help-web的使用方
 */
@SpringBootApplication
public class ExampleApplication {

	public static void main(String[] args) {
		SpringApplication.run(ExampleApplication.class, args);
	}

	/**
	 * /raw/下的路径不过滤,名为html的参数不过滤
	 */
	@Bean
	public XssRequestFilter xssRequestFilter() {
		// The lambda ignores the name and escapes the value, so <script> becomes &lt;script&gt;,
		// as the echo test expects.
		return new XssRequestFilter((name, value) -> HtmlUtils.htmlEscape(value), new String[] {"/raw/*"}, Arrays.asList("html"));
	}

	@Bean
	public LocalFileStorage localFileStorage() throws IOException {
		// Each start creates a new temporary directory, so files stored in one run are not found
		// in the next.
		return new LocalFileStorage(Files.createTempDirectory("help-web").toString());
	}
}
