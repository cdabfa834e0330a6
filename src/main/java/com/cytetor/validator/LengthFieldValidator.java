/*
 * Checks a String field's length against the Length annotation's min and max. It counts
 * characters, or bytes in the configured database charset when dbmode is set, and throws a
 * validation error built from the annotation's message template.
 */
package com.cytetor.validator;

import com.cytetor.common.exception.UnifyException;
import com.cytetor.common.exception.UnifyValidateException;
import com.cytetor.common.util.StringUtil;
import com.cytetor.common.validate.Length;
import com.cytetor.common.validate.intf.IFieldValidator;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

import org.springframework.beans.factory.annotation.Value;

public class LengthFieldValidator implements IFieldValidator<Length, Object>{

	/**
	 * Taken from spring.datasource.db_charset, defaulting to utf-8.
	 */
	@Value(value = "${spring.datasource.db_charset:utf-8}")
	private String charset;
	
	@Override
	public void validate(Field field, Object value, Object entity, Length anno) {
		if(field.getType().equals(String.class)){
			// Empty values skip both bounds.
			if(StringUtil.isNotEmpty(value)){
				int strLength = 0;
				// In dbmode, "中文" counts as 6 in utf-8 but as 2 otherwise. An unsupported charset
				// name falls back to the character count.
				if(anno.dbmode()) {
					try {
						strLength = value.toString().getBytes(charset).length;
					} catch (UnsupportedEncodingException e) {
						strLength = value.toString().length();
					}
				}else {
					strLength = value.toString().length();
				}
				// A min of -1 or below turns the lower bound off, while max is always enforced.
				if(anno.min()>-1 && strLength<anno.min()){
					String msg = anno.error();
					if(StringUtil.isNotEmpty(msg)){
						String name = HelpValidator.getFieldName(field);
						if(anno.dbmode()) {
							// Template placeholders are {0} for the field name, {1} for min (shown
							// as 0 when not positive) and {2} for max. In dbmode, both bounds are
							// suffixed with the charset and 字节.
							throw new UnifyValidateException(msg
									.replace("{0}", name)
									.replace("{1}", anno.min()<=0?"0":String.valueOf(anno.min())+"("+charset+"字节)")
									.replace("{2}", String.valueOf(anno.max())+"("+charset+"字节)"));
						}else {
							throw new UnifyValidateException(msg
									.replace("{0}", name)
									.replace("{1}", anno.min()<=0?"0":String.valueOf(anno.min()))
									.replace("{2}", String.valueOf(anno.max())));
						}
					}else{
						throw new UnifyValidateException(HelpValidator.getFieldName(field)+"的格式不符合要求");
					}
				}
				// Uses the same message rules as the lower bound, so one template serves both
				// failures.
				if(strLength>anno.max()){
					String msg = anno.error();
					if(StringUtil.isNotEmpty(msg)){
						String name = HelpValidator.getFieldName(field);
						if(anno.dbmode()) {
							throw new UnifyValidateException(msg
									.replace("{0}", name)
									.replace("{1}", anno.min()<=0?"0":String.valueOf(anno.min())+"("+charset+"字节)")
									.replace("{2}", String.valueOf(anno.max())+"("+charset+"字节)"));
						}else {
							throw new UnifyValidateException(msg
									.replace("{0}", name)
									.replace("{1}", anno.min()<=0?"0":String.valueOf(anno.min()))
									.replace("{2}", String.valueOf(anno.max())));
						}
					}else{
						throw new UnifyValidateException(HelpValidator.getFieldName(field)+"的格式不符合要求");
					}
				}
			}
		}else{
			throw new UnifyException("在字段"+HelpValidator.getFieldName(field)+"上进行数据验证失败!Length验证只能用在String类型");
		}
	}
}
