/*
 * Provides string emptiness checks and collection joining.
 */
package com.cytetor.common.util;

import java.util.Collection;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str==null || str.isEmpty();
	}

	/**
	 * null与空字符串""返回false
	 */
	public static boolean isNotEmpty(Object obj) {
		// Only the String "" counts as empty here; " " or any other object does not.
		return obj!=null && !"".equals(obj);
	}

	public static String join(Collection<?> list,String separator) {
		StringBuilder sb = new StringBuilder();
		for(Object o:list) {
			// The separator is added once something has been written, so [1,2,3] with "," gives
			// "1,2,3"; an empty collection gives "".
			if(sb.length()>0) {
				sb.append(separator);
			}
			sb.append(o);
		}
		return sb.toString();
	}
}
