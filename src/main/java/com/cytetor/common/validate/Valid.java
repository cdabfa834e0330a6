/*
 * Names a validator class. On a type, HelpValidator passes it to the module validator keyed by
 * Valid; on a field, to the field validator keyed by Valid.
 */
package com.cytetor.common.validate;

import com.cytetor.common.validate.intf.IValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义验证,value为IValidator实现类,从Spring容器中获取
 */
@Target({ElementType.FIELD,ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Valid {

	Class<? extends IValidator> value();
}
