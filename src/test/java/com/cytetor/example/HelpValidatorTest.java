/*
 * Exercises HelpValidator both through the /user endpoint and directly on small nested classes. It
 * covers length in characters and in bytes, inclusive numeric bounds, and Required on null, empty
 * and blank values. It also covers annotations placed on the wrong field type, which must fail as
 * BUSINESS_FAILD and not as validation errors.
 */
package com.cytetor.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.cytetor.common.exception.UnifyErrorCode;
import com.cytetor.common.exception.UnifyException;
import com.cytetor.common.exception.UnifyValidateException;
import com.cytetor.common.validate.Length;
import com.cytetor.common.validate.Max;
import com.cytetor.common.validate.Min;
import com.cytetor.common.validate.Required;
import com.cytetor.common.validate.Valid;
import com.cytetor.common.validate.intf.IValidator;
import com.cytetor.validator.HelpValidator;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class HelpValidatorTest {

	@Autowired
	MockMvc mvc;
	@Autowired
	HelpValidator helpValidator;

	@Test
	void exampleValidatesBody() throws Exception {
		// A one-letter name fails Length 2 to 10 with {0}, {1} and {2} filled in; admin then fails
		// the module check, and 张三, two characters, passes.
		mvc.perform(post("/user").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"a\",\"age\":3}"))
				.andExpect(jsonPath("$.code").value(UnifyErrorCode.VALIDATE_FAILD.getCode()))
				.andExpect(jsonPath("$.message").value("name的长度应在2到10之间"));
		mvc.perform(post("/user").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"admin\",\"age\":3}"))
				.andExpect(jsonPath("$.message").value("name不可为admin"));
		mvc.perform(post("/user").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"张三\",\"age\":3}"))
				.andExpect(jsonPath("$.code").value(UnifyErrorCode.SUCCESS.getCode()));
	}

	private String error(Object entity) {
		// Returns only the message of the expected validation exception.
		return assertThrows(UnifyValidateException.class, () -> helpValidator.validate(entity)).getMessage();
	}

	static class Texts {
		@Length(max = 2)
		String chars;
		@Length(max = 5, dbmode = true)
		String bytes;
		@Length(max = 3, error = "{0}:{1}-{2}")
		String noMin;
		@Length(min = 2, max = 3, error = "{0}:{1}-{2}", dbmode = true)
		String inBytes;
	}

	@Test
	void lengthInCharactersOrBytes() {
		Texts texts = new Texts();
		texts.chars = "中文";
		// 中文 is two characters, within max 2, so no exception is thrown.
		helpValidator.validate(texts);
		texts.bytes = "中文";
		// In dbmode the same text is six UTF-8 bytes, over 5, and with an empty error the default
		// message is used.
		assertEquals("bytes的格式不符合要求", error(texts));
		// Reset to null so that the next case fails on its own field; the tests show that a null
		// value passes Length.
		texts.bytes = null;
		texts.noMin = "abcd";
		// A min left at -1 appears as 0 in the message.
		assertEquals("noMin:0-3", error(texts));
		texts.noMin = null;
		texts.inBytes = "a";
		UnifyValidateException e = assertThrows(UnifyValidateException.class, () -> helpValidator.validate(texts));
		// In dbmode both bounds carry the byte suffix, and the same message is stored under the
		// field name.
		assertEquals("inBytes:2(utf-8字节)-3(utf-8字节)", e.getMessage());
		assertEquals(e.getMessage(), e.getError().get("inBytes"));
	}

	static class Numbers {
		@Min(value = 5, error = "{0}<{1}")
		@Max(value = 10, error = "{0}>{1}")
		int n;
	}

	@Test
	void minAndMaxAtBelowAndAbove() {
		Numbers numbers = new Numbers();
		numbers.n = 5;
		// Both bounds are inclusive: 5 and 10 pass, while 4 and 11 fail.
		helpValidator.validate(numbers);
		numbers.n = 10;
		helpValidator.validate(numbers);
		numbers.n = 4;
		assertEquals("n<5", error(numbers));
		numbers.n = 11;
		assertEquals("n>10", error(numbers));
	}

	static class Names {
		@Required
		String name;
	}

	@Test
	void requiredOnNullEmptyAndWhitespace() {
		Names names = new Names();
		// A fresh object leaves name null.
		assertEquals("name不可为空", error(names));
		names.name = "";
		assertEquals("name不可为空", error(names));
		names.name = " ";
		// A single space is not empty, so it passes.
		helpValidator.validate(names);
	}

	static class LengthOnNumber {
		@Length(max = 1)
		int a;
	}

	static class MaxOnBoolean {
		@Max(1)
		Boolean b;
	}

	static class RequiredOnPrimitive {
		@Required
		int c;
	}

	static class NotABean implements IValidator {
	}

	@Valid(NotABean.class)
	static class UnknownValidator {
	}

	private void assertMisuse(Object entity, String message) {
		// Misuse must surface as a plain UnifyException with BUSINESS_FAILD, and its message only
		// has to contain the expected text.
		UnifyException e = assertThrows(UnifyException.class, () -> helpValidator.validate(entity));
		assertEquals(UnifyErrorCode.BUSINESS_FAILD, e.getErrorCode());
		assertThat(e.getMessage()).contains(message);
	}

	@Test
	void misuseIsNoValidationFailure() {
		assertMisuse(new LengthOnNumber(), "Length验证只能用在String类型");
		assertMisuse(new MaxOnBoolean(), "Max验证只能用在基本类型");
		assertMisuse(new RequiredOnPrimitive(), "Required验证不可用于基本数据类型");
		// NotABean has no bean in the context, so the Valid lookup is expected to fail with a
		// message containing 不存在.
		assertMisuse(new UnknownValidator(), "不存在");
	}
}
