/*
 * Checks a whole object; HelpValidator calls it for class annotations of type A before any field
 * is checked.
 */
package com.cytetor.common.validate.intf;

import com.cytetor.common.exception.UnifyValidateException;

import java.lang.annotation.Annotation;

/**
 * 对象验证器,A为其处理的类注解
 */
public interface IModuleValidator<A extends Annotation,T> extends IValidator {

	public void validate(T entity,A anno) throws UnifyValidateException;
}
