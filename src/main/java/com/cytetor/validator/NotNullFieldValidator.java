/*
 * Fails a Required field that is null or the empty string, using the annotation's template with
 * {0} as the field name.
 */
package com.cytetor.validator;

import com.cytetor.common.exception.UnifyException;
import com.cytetor.common.exception.UnifyValidateException;
import com.cytetor.common.util.StringUtil;
import com.cytetor.common.validate.Required;
import com.cytetor.common.validate.intf.IFieldValidator;

import java.lang.reflect.Field;

public class NotNullFieldValidator implements IFieldValidator<Required, Object>{

	@Override
	public void validate(Field field, Object fieldValue, Object entity, Required anno) {
		// Primitive fields can never be null, so the annotation on one is treated as a
		// misconfiguration.
		if(field.getType().isPrimitive()) throw new UnifyException("在字段"+HelpValidator.getFieldName(field)+"上进行数据验证失败!Required验证不可用于基本数据类型");
		// Only exactly "" counts as empty, so a blank value such as " " passes.
		if(fieldValue==null || (fieldValue instanceof String && fieldValue.equals(""))){
			String msg = anno.error();
			String name = HelpValidator.getFieldName(field);
			if(StringUtil.isNotEmpty(msg)){
				throw new UnifyValidateException(msg.replace("{0}", name));
			}else{
				throw new UnifyValidateException(name+"不可为空");
			}
		}
	}
}
