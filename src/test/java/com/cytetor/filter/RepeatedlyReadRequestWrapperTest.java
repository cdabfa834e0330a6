package com.cytetor.filter;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.util.StreamUtils;

class RepeatedlyReadRequestWrapperTest {

	@Test
	void bodyReadsAsOftenAsAllowed() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setContent("{\"a\":1}".getBytes(UTF_8));
		RepeatedlyReadRequestWrapper wrapper = new RepeatedlyReadRequestWrapper(request, 2);
		assertEquals("{\"a\":1}", StreamUtils.copyToString(wrapper.getInputStream(), UTF_8));
		assertEquals("{\"a\":1}", StreamUtils.copyToString(wrapper.getInputStream(), UTF_8));
		assertThrows(IllegalStateException.class, wrapper::getInputStream);
	}
}
