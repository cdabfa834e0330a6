package com.cytetor.validator;

import java.lang.reflect.Field;

/**
 * 数据验证
 */
public class HelpValidator {

	/**
	 * 验证信息中使用的字段名
	 */
	public static String getFieldName(Field field) {
		return field.getName();
	}
}
