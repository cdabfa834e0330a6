/*
 * Runs the example application on a random port and drives it through MockMvc and, where the real
 * server matters, TestRestTemplate. It checks the re-readable body, form parameters from the
 * context, XSS filtering, the exception aspect and resolver, file storage, logging and property
 * binding. FaultController and PageHandler are imported so that their throwing endpoints and
 * exception handler join the context.
 */
package com.cytetor.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.cytetor.common.InvocationResult;
import com.cytetor.common.exception.UnifyErrorCode;
import com.cytetor.common.exception.UnifyException;
import com.cytetor.config.HelpSystemInfo;
import com.cytetor.constraint.IHelpHttpExceptionHandler;
import com.jayway.jsonpath.JsonPath;

import java.util.Collections;
import java.util.concurrent.ExecutionException;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Import;
import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

/**
 * RANDOM_PORT starts a real server for TestRestTemplate while MockMvc works against the same
 * context; OutputCaptureExtension collects console output for the logging test.
 */
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
@Import({ExampleApplicationTest.FaultController.class, ExampleApplicationTest.PageHandler.class})
class ExampleApplicationTest {

	@Autowired
	MockMvc mvc;
	@Autowired
	TestRestTemplate rest;
	@Autowired
	HelpSystemInfo helpSystemInfo;

	@Test
	void bodyReadTwice() throws Exception {
		// data[0] is the body Spring read for the parameter and data[1] the one read again from
		// IRequestContext; both holding a=1 shows the body could be read a second time.
		mvc.perform(post("/body").contentType(MediaType.APPLICATION_JSON).content("{\"a\":1}"))
				.andExpect(jsonPath("$.code").value(UnifyErrorCode.SUCCESS.getCode()))
				.andExpect(jsonPath("$.data[0].a").value(1))
				.andExpect(jsonPath("$.data[1].a").value(1));
	}

	@Test
	void formParametersFromContext() throws Exception {
		// Parameters come back as arrays, so a=1 shows as data.a[0].
		mvc.perform(post("/form").contentType(MediaType.APPLICATION_FORM_URLENCODED).param("a", "1"))
				.andExpect(jsonPath("$.data.a[0]").value("1"));
	}

	/**
	 * Through the server: a mock request hands out its own value arrays, which the XSS wrapper
	 * overwrites in place.
	 */
	@Test
	void xssCleanedButNotExcludedOrIgnored() {
		// text is escaped, while html, an ignored parameter name, keeps <b> unchanged.
		assertThat(rest.getForObject("/echo?text={t}&html={h}", String.class, "<script>", "<b>")).contains("[\"&lt;script&gt;\",\"<b>\"]");
		// Under /raw/ nothing is escaped, and the absent html parameter stays null.
		assertThat(rest.getForObject("/raw/echo?text={t}", String.class, "<script>")).contains("[\"<script>\",null]");
	}

	@Test
	void resolverAnswersMissingParameter() throws Exception {
		// Without size, binding fails; the answer is still HTTP 200, with UNKNOW_FAIL and Spring's
		// own message, unlike the VALIDATE_FAILD answer the older resolvers give.
		mvc.perform(get("/page"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.code").value(UnifyErrorCode.UNKNOW_FAIL.getCode()))
				.andExpect(jsonPath("$.message").value("Required request parameter 'size' for method parameter type int is not present"));
	}

	@Test
	void fileStoredAndUnknownIdAnsweredByAspect() throws Exception {
		// The upload answers with the new file's ID in data, which is then fed back into the path.
		String answer = mvc.perform(multipart("/file").file(new MockMultipartFile("file", "a.txt", "text/plain", "hello".getBytes())))
				.andReturn().getResponse().getContentAsString();
		mvc.perform(get("/file/" + JsonPath.read(answer, "$.data"))).andExpect(jsonPath("$.data").value("hello"));
		// An unknown ID is answered as JSON with NON_DATA and the ID quoted in the message.
		mvc.perform(get("/file/nosuchfile"))
				.andExpect(jsonPath("$.code").value(UnifyErrorCode.NON_DATA.getCode()))
				.andExpect(jsonPath("$.message").value("文件[nosuchfile]不存在"));
	}

	@Test
	void requestAndResponsePrinted(CapturedOutput output) throws Exception {
		mvc.perform(post("/body").contentType(MediaType.APPLICATION_JSON).content("{\"printed\":1}"));
		mvc.perform(post("/data.json").contentType(MediaType.APPLICATION_JSON).content("{\"json\":1}"));
		// The log must hold HTTP-START, the body of /body and its JSON answer, and also the body
		// sent to /data.json, a path ExampleController does not map.
		assertThat(output).contains("HTTP-START", "{\"printed\":1}", "服务器HTTP响应:{\"code\":\"0000\"", "{\"json\":1}");
	}

	@Test
	void settingsBound() {
		// Both values are expected from the example's configuration properties.
		assertThat(helpSystemInfo.getSysId()).isEqualTo("example");
		assertThat(helpSystemInfo.getContext().isEnable()).isTrue();
	}

	// JUnit turns the second column into the enum constant by name; each row pairs the thrown
	// exception with the code and message the aspect answers with.
	@ParameterizedTest
	@CsvSource({"duplicate, BUSINESS_FAILD, 请勿录入重复数据", "data, BUSINESS_FAILD, 数据库操作失败",
			"execution, NON_DATA, 并行", "other, UNKNOW_FAIL, 未知错误"})
	void aspectAnswersEachException(String kind, UnifyErrorCode code, String message) throws Exception {
		mvc.perform(get("/fault/" + kind))
				.andExpect(jsonPath("$.code").value(code.getCode()))
				.andExpect(jsonPath("$.message").value(message));
	}

	@Test
	void resolverReturnsHandlerAnswer() throws Exception {
		// /page-fault returns String, so PageHandler claims the exception and its map is written
		// as JSON.
		mvc.perform(get("/page-fault")).andExpect(jsonPath("$.handled").value("页面"));
	}

	@RestController
	static class FaultController {

		@GetMapping("/fault/{kind}")
		public InvocationResult fault(@PathVariable String kind) throws Exception {
			switch(kind) {
				case "duplicate": throw new DuplicateKeyException("dup");
				case "data": throw new DataRetrievalFailureException("db");
				// The wrapped UnifyException decides the answer, so the test expects NON_DATA and
				// 并行 rather than UNKNOW_FAIL.
				case "execution": throw new ExecutionException(new UnifyException(UnifyErrorCode.NON_DATA, "并行"));
				// Any other kind, such as "other", ends in an exception expected to answer
				// UNKNOW_FAIL with the generic message.
				default: throw new IllegalStateException("other");
			}
		}

		@GetMapping("/page-fault")
		public String page() {
			// The String return type is what routes this exception to PageHandler.
			throw new IllegalStateException("页面");
		}
	}

	// Registered through Import, so it is one of the handlers that the resolver bean collects.
	static class PageHandler implements IHelpHttpExceptionHandler {

		@Override
		public boolean support(Class<?> returnType, Exception ex) {
			// Compares only the declared return type, so fault, which returns InvocationResult, is
			// never claimed.
			return returnType == String.class;
		}

		@Override
		public Object handler(HttpServletRequest request, Exception ex, Class<?> returnType) {
			// Echoes the exception message under handled, e.g. 页面.
			return Collections.singletonMap("handled", ex.getMessage());
		}
	}
}
