/*
 * Checks that MediaTypeUtil.charset returns a media type's charset parameter when it has one, and
 * the given fallback otherwise.
 */
package com.cytetor.common;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class MediaTypeUtilTest {

	@Test
	void charsetFallsBackWhenAbsent() {
		assertEquals(UTF_8, MediaTypeUtil.charset(MediaType.parseMediaType("text/plain;charset=UTF-8"), ISO_8859_1));
		// TEXT_PLAIN carries no charset parameter and a null media type has none, so both yield
		// the ISO_8859_1 fallback.
		assertEquals(ISO_8859_1, MediaTypeUtil.charset(MediaType.TEXT_PLAIN, ISO_8859_1));
		assertEquals(ISO_8859_1, MediaTypeUtil.charset(null, ISO_8859_1));
	}
}
