/*
 * Sample entity checked by HelpValidator. The class-level Valid names a module validator that
 * refuses admin, and the field annotations bound the length of name and the range of age.
 */
package com.cytetor.example;

import com.cytetor.common.exception.UnifyValidateException;
import com.cytetor.common.validate.Length;
import com.cytetor.common.validate.Max;
import com.cytetor.common.validate.Min;
import com.cytetor.common.validate.Required;
import com.cytetor.common.validate.Valid;
import com.cytetor.common.validate.intf.IModuleValidator;

import org.springframework.stereotype.Component;

/**
 * 示例实体,由HelpValidator验证
 */
@Valid(ExampleUser.NameValidator.class)
public class ExampleUser {

	@Required
	@Length(min = 2, max = 10, error = "{0}的长度应在{1}到{2}之间")
	public String name;
	/**
	 * Min supplies its own message, while Max keeps the empty default error.
	 */
	@Min(value = 1, error = "{0}不可小于{1}")
	@Max(150)
	public int age;

	/**
	 * 对象验证:name不可为admin
	 */
	@Component
	public static class NameValidator implements IModuleValidator<Valid, ExampleUser> {

		@Override
		public void validate(ExampleUser entity, Valid anno) {
			// An exact, case-sensitive match, so Admin passes.
			if("admin".equals(entity.name)) {
				throw new UnifyValidateException("name不可为admin");
			}
		}
	}
}
