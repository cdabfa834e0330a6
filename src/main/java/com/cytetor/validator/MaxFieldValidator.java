/*
 * Rejects a primitive, String or Number field whose value, converted to BigDecimal, exceeds the
 * Max annotation's value.
 */
package com.cytetor.validator;

import com.cytetor.common.exception.UnifyException;
import com.cytetor.common.exception.UnifyValidateException;
import com.cytetor.common.util.Convert;
import com.cytetor.common.util.StringUtil;
import com.cytetor.common.validate.Max;
import com.cytetor.common.validate.intf.IFieldValidator;

import java.lang.reflect.Field;
import java.math.BigDecimal;

public class MaxFieldValidator implements IFieldValidator<Max,Object> {

	@Override
	public void validate(Field field, Object value, Object entity,Max anno) {
		if(field.getType().isPrimitive() || field.getType().equals(String.class) || Number.class.isAssignableFrom(field.getType())){
			BigDecimal v = Convert.toBigDecimal(value);
			// compareTo ignores scale, so 5.00 against a limit of 5 passes; only strictly larger
			// values fail.
			if(v.compareTo(new BigDecimal(anno.value()))>0){
				String msg = anno.error();
				String name = HelpValidator.getFieldName(field);
				if(StringUtil.isNotEmpty(msg)){
					// {0} becomes the field name and {1} the limit. Without a template, a generic
					// message is used.
					throw new UnifyValidateException(msg.replace("{0}", name).replace("{1}",String.valueOf(anno.value())));
				}else{
					throw new UnifyValidateException(name+"的格式不符合要求");
				}
			}
		}else{
			throw new UnifyException("在字段"+HelpValidator.getFieldName(field)+"上进行数据验证失败!Max验证只能用在基本类型,字符串及数字的包装类");
		}
	}

}
