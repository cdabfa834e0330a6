package com.cytetor.constraint;

/**
 * XSS过滤器,由使用方提供
 */
public interface IHelpXssFilter {

	/**
	 * 返回过滤后的值;name为null时过滤的是参数名或header名
	 */
	public String filter(String name,String value);
}
