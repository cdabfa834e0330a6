/*
 * Runtime field annotation for the Length validator. The tests expect a min left at its default to
 * appear as 0 in the message, and dbmode limits to count UTF-8 bytes.
 */
package com.cytetor.common.validate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字符串长度;min小于0时不验证下限,dbmode按数据库字符集的字节数计算<br>
 * error中{0}为字段名,{1}为min,{2}为max
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Length {

	int min() default -1;

	int max();

	String error() default "";

	boolean dbmode() default false;
}
