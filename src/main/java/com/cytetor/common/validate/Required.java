/*
 * Runtime field annotation; the tests expect null and "" to fail, " " to pass, and a primitive
 * field to be refused.
 */
package com.cytetor.common.validate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段不可为null或空字符串;error中{0}为字段名
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Required {

	String error() default "";
}
