/*
 * Checks that the XSS wrapper runs parameter values, header values, cookie values and parameter
 * names through the supplied filter function, except where a name matches an ignore pattern.
 */
package com.cytetor.filter.xss;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class XssHttpServletRequestWrapperTest {

	@Test
	void filtersAllButIgnoredNames() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("q", "<b>");
		request.setParameter("raw", "<b>");
		request.addHeader("Referer", "<b>");
		request.addHeader("X-Raw", "<b>");
		request.setCookies(new Cookie("c", "<b>"), new Cookie("rawc", "<b>"));
		// The filter upper-cases every value. The lowercase pattern x-* exempts header X-Raw, so
		// matching ignores case, and raw* exempts both the parameter raw and the cookie rawc.
		XssHttpServletRequestWrapper wrapper = new XssHttpServletRequestWrapper((name, value) -> value.toUpperCase(), request, new String[] {"raw*", "x-*"});
		assertEquals("<B>", wrapper.getParameter("q"));
		assertEquals("<b>", wrapper.getParameter("raw"));
		assertEquals("<B>", wrapper.getHeader("Referer"));
		assertEquals("<b>", wrapper.getHeader("X-Raw"));
		assertEquals("<B>", wrapper.getCookies()[0].getValue());
		assertEquals("<b>", wrapper.getCookies()[1].getValue());
		// names go through the filter too, and keep their values
		Map<String, String[]> map = wrapper.getParameterMap();
		assertArrayEquals(new String[] {"<B>"}, map.get("Q"));
		// The key is upper-cased even though raw matches an ignore pattern; only its value is left
		// unfiltered.
		assertArrayEquals(new String[] {"<b>"}, map.get("RAW"));
	}
}
