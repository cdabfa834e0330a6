/*
 * Runtime field annotation for an upper bound; the tests expect max 10 to accept 10 and reject 11,
 * and a Boolean field to be refused as misuse.
 */
package com.cytetor.common.validate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 最大值;error中{0}为字段名,{1}为value
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Max {

	long value();

	String error() default "";
}
