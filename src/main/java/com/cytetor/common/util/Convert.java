/*
 * Normalizes a number or numeric text to BigDecimal.
 */
package com.cytetor.common.util;

import java.math.BigDecimal;

public class Convert {

	/**
	 * 数字或数字字符串转为BigDecimal,null返回null
	 */
	public static BigDecimal toBigDecimal(Object value) {
		if(value==null) {
			return null;
		}
		if(value instanceof BigDecimal) {
			return (BigDecimal)value;
		}
		// Other values go through their text: Integer 12 gives 12, and " 3.50 " gives 3.50 with
		// scale 2; non-numeric text throws NumberFormatException.
		return new BigDecimal(value.toString().trim());
	}
}
