/*
 * Validates an object by its annotations. At construction the validators are sorted into field and
 * module maps keyed by the annotation type each one declares. validate then hands each class
 * annotation and each field annotation to the matching validator. The first validator that throws
 * ends the run, and a field failure first records the field name and message in the exception.
 */
package com.cytetor.validator;

import com.cytetor.common.exception.UnifyValidateException;
import com.cytetor.common.validate.intf.IFieldValidator;
import com.cytetor.common.validate.intf.IModuleValidator;
import com.cytetor.common.validate.intf.IValidator;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.springframework.core.ResolvableType;
import org.springframework.util.ReflectionUtils;

/**
 * 数据验证<br>
 * 验证器处理的注解取自其IFieldValidator或IModuleValidator的第一个类型参数
 */
public class HelpValidator {

	/**
	 * Holds one validator per annotation type; a second validator for the same type replaces the
	 * first.
	 */
	private Map<Class<?>,IFieldValidator<Annotation,Object>> fieldValidators = new HashMap<>();
	private Map<Class<?>,IModuleValidator<Annotation,Object>> moduleValidators = new HashMap<>();

	@SuppressWarnings("unchecked")
	public HelpValidator(IValidator... validators) {
		for(IValidator v:validators) {
			if(v instanceof IFieldValidator) {
				fieldValidators.put(annotationOf(v,IFieldValidator.class),(IFieldValidator<Annotation,Object>)v);
			}
			// Not an else branch, so a class that implements both interfaces lands in both maps.
			if(v instanceof IModuleValidator) {
				moduleValidators.put(annotationOf(v,IModuleValidator.class),(IModuleValidator<Annotation,Object>)v);
			}
		}
	}

	private static Class<?> annotationOf(IValidator validator,Class<?> type) {
		// Resolves the first type argument as seen through the given interface; NameValidator
		// implements IModuleValidator<Valid, ExampleUser> and so yields Valid.
		return ResolvableType.forClass(validator.getClass()).as(type).getGeneric(0).resolve();
	}

	/**
	 * 先按类上的注解进行对象验证,再按各字段上的注解进行字段验证<br>
	 * 字段验证失败时,字段名与错误信息放入UnifyValidateException.getError()
	 */
	public void validate(Object entity) {
		// Module checks run before any field check, and annotations with no registered validator
		// are skipped.
		for(Annotation anno:entity.getClass().getAnnotations()) {
			IModuleValidator<Annotation,Object> validator = moduleValidators.get(anno.annotationType());
			if(validator!=null) {
				validator.validate(entity,anno);
			}
		}
		// Walks the declared fields of the class and then of its superclasses; makeAccessible lets
		// private fields be read.
		ReflectionUtils.doWithFields(entity.getClass(),field->{
			ReflectionUtils.makeAccessible(field);
			for(Annotation anno:field.getAnnotations()) {
				IFieldValidator<Annotation,Object> validator = fieldValidators.get(anno.annotationType());
				if(validator==null) {
					continue;
				}
				try {
					// Primitive values arrive boxed, so an int age of 3 is passed as Integer 3.
					validator.validate(field,field.get(entity),entity,anno);
				}catch(UnifyValidateException e) {
					// Only UnifyValidateException gets the field entry; other exceptions, such as
					// the BUSINESS_FAILD misuse ones the tests expect, pass through unchanged.
					e.getError().put(getFieldName(field),e.getMessage());
					throw e;
				}
			}
		});
	}

	/**
	 * 验证信息中使用的字段名
	 */
	public static String getFieldName(Field field) {
		return field.getName();
	}
}
