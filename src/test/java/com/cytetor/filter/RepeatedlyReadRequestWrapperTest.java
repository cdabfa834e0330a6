/*
 * Tests that the request wrapper hands out its body only as many times as its limit allows, and
 * that the filter caches a JSON body in the request context, decoded as UTF-8 when the content
 * type gives no charset.
 */
package com.cytetor.filter;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cytetor.context.HelpCachedRequestContext;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.util.StreamUtils;

class RepeatedlyReadRequestWrapperTest {

	@Test
	void bodyReadsAsOftenAsAllowed() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setContent("{\"a\":1}".getBytes(UTF_8));
		// The second argument is the read limit: the first two calls to getInputStream each return
		// the full body, and a third throws.
		RepeatedlyReadRequestWrapper wrapper = new RepeatedlyReadRequestWrapper(request, 2);
		assertEquals("{\"a\":1}", StreamUtils.copyToString(wrapper.getInputStream(), UTF_8));
		assertEquals("{\"a\":1}", StreamUtils.copyToString(wrapper.getInputStream(), UTF_8));
		assertThrows(IllegalStateException.class, wrapper::getInputStream);
	}

	@Test
	void filterCachesJsonBodyWithoutCharset() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/body");
		request.setContentType("application/json");
		request.setContent("{\"a\":\"张三\"}".getBytes(UTF_8));
		RepeatedlyReadRequestFilter filter = new RepeatedlyReadRequestFilter();
		// The test assigns the context field itself instead of relying on injection.
		filter.helpCachedRequestContext = new HelpCachedRequestContext();
		filter.doFilter(request, new MockHttpServletResponse(), new MockFilterChain());
		// The non-ASCII characters come back intact, so the body is decoded as UTF-8 even though
		// the content type names no charset.
		assertEquals("{\"a\":\"张三\"}", filter.helpCachedRequestContext.getRequestBody());
	}
}
