/*
 * Checks one field value; HelpValidator finds it through its annotation type A.
 */
package com.cytetor.common.validate.intf;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * 字段验证器,A为其处理的注解
 */
public interface IFieldValidator<A extends Annotation,T> extends IValidator {

	public void validate(Field field,T value,Object entity,A anno);
}
