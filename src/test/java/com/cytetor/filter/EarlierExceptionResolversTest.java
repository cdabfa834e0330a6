/*
 * Calls both older resolvers directly, with mock requests and a HandlerMethod on this class, and
 * checks the code and message they put in the model and that the status stays 200. Missing
 * parameters and other exceptions are answered for InvocationResult handlers. Only
 * GlobalUncatchdExceptionHandleResolver keeps a UnifyException's code for a String handler.
 */
package com.cytetor.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cytetor.common.InvocationResult;
import com.cytetor.common.exception.UnifyErrorCode;
import com.cytetor.common.exception.UnifyException;

import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.HttpStatus;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

/**
 * GlobalMissionParamExceptionResolver and GlobalUncatchdExceptionHandleResolver, earlier versions
 * of the resolver that an application may declare as a bean.
 */
@ExtendWith(OutputCaptureExtension.class)
class EarlierExceptionResolversTest {

	/**
	 * Never called; it gives the resolvers a handler whose return type is InvocationResult.
	 */
	public InvocationResult json() {
		return null;
	}

	/**
	 * Likewise gives the resolvers a handler whose return type is String.
	 */
	public String page() {
		return null;
	}

	static Stream<HandlerExceptionResolver> resolvers() {
		// Both resolvers are expected to behave the same in the parameterized tests.
		return Stream.of(new GlobalMissionParamExceptionResolver(), new GlobalUncatchdExceptionHandleResolver());
	}

	private Map<String, Object> resolve(HandlerExceptionResolver resolver, String method, MockHttpServletRequest request, Exception ex) throws Exception {
		// The HandlerMethod points at this test instance and the named no-argument method, so only
		// the return type tells the cases apart.
		ModelAndView mv = resolver.resolveException(request, new MockHttpServletResponse(), new HandlerMethod(this, getClass().getMethod(method)), ex);
		// The error must be answered with status 200 and the result placed in the model.
		assertEquals(HttpStatus.OK, mv.getStatus());
		return mv.getModel();
	}

	@ParameterizedTest
	@MethodSource("resolvers")
	void missingParameterOfInvocationResultHandler(HandlerExceptionResolver resolver) throws Exception {
		MissingServletRequestParameterException ex = new MissingServletRequestParameterException("name", "String");
		Map<String, Object> model = resolve(resolver, "json", new MockHttpServletRequest(), ex);
		assertEquals(UnifyErrorCode.VALIDATE_FAILD.getCode(), model.get("code"));
		// With no value sent, the message says the parameter is missing.
		assertEquals("请求参数[name]不存在", model.get("message"));
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("name", "x");
		// Once name=x is present, the same exception is reported as a value that matches no
		// interface.
		assertEquals("请求参数[name]的值[x]无法匹配到接口", resolve(resolver, "json", request, ex).get("message"));
	}

	@ParameterizedTest
	@MethodSource("resolvers")
	void otherExceptionOfInvocationResultHandlerIsLoggedAsUnknown(HandlerExceptionResolver resolver, CapturedOutput output) throws Exception {
		Map<String, Object> model = resolve(resolver, "json", new MockHttpServletRequest(), new IllegalStateException("故障"));
		assertEquals(UnifyErrorCode.UNKNOW_FAIL.getCode(), model.get("code"));
		assertEquals("故障", model.get("message"));
		// The exception is expected on standard output with its class name and message.
		assertTrue(output.getOut().contains("java.lang.IllegalStateException: 故障"));
	}

	@Test
	void unifyExceptionOfOtherHandler() throws Exception {
		UnifyException ex = new UnifyException(UnifyErrorCode.NON_DATA, "无数据");
		Map<String, Object> model = resolve(new GlobalUncatchdExceptionHandleResolver(), "page", new MockHttpServletRequest(), ex);
		assertEquals(UnifyErrorCode.NON_DATA.getCode(), model.get("code"));
		assertEquals("无数据", model.get("message"));
		model = resolve(new GlobalMissionParamExceptionResolver(), "page", new MockHttpServletRequest(), ex);
		// For a String handler, the older missing-parameter resolver does not keep NON_DATA and
		// answers UNKNOW_FAIL.
		assertEquals(UnifyErrorCode.UNKNOW_FAIL.getCode(), model.get("code"));
	}
}
