/*
 * Hands the Valid annotation to a Spring bean whose class the annotation names, for both per-field
 * and whole-object checks.
 */
package com.cytetor.validator;

import com.cytetor.common.exception.UnifyException;
import com.cytetor.common.exception.UnifyValidateException;
import com.cytetor.common.validate.Valid;
import com.cytetor.common.validate.intf.IFieldValidator;
import com.cytetor.common.validate.intf.IModuleValidator;
import com.cytetor.common.validate.intf.IValidator;

import java.lang.reflect.Field;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class CustomValidFieldValidator implements IFieldValidator<Valid, Object>,IModuleValidator<Valid, Object>{
	
	@Autowired
	ApplicationContext context;
	
	@Override
	public void validate(Field field, Object value, Object entity, Valid anno) {
		if(anno.value()!=null) {
			IValidator validator = null;
			try {
				// getBean by type fails when no bean, or more than one bean, of that class is
				// registered. Any such failure becomes a UnifyException naming the class.
				validator = context.getBean(anno.value());
			}catch(Exception e){
				throw new UnifyException("验证类["+anno.value().toString()+"]不存在") ;
			}
			// A bean that does not implement the field interface is skipped silently rather than
			// rejected.
			if(validator!=null && validator instanceof IFieldValidator) {
				((IFieldValidator<Valid, Object>)validator).validate(field, value, entity, anno);
			}
		}
	}
	@Override
	public void validate(Object entity, Valid anno) throws UnifyValidateException {
		if(anno.value()!=null) {
			IValidator validator = null;
			try {
				validator = context.getBean(anno.value());
			}catch(Exception e) {
				throw new UnifyException("验证类["+anno.value().toString()+"]不存在") ;
			}
			// The same rule applies to object-level checks: only an IModuleValidator bean is
			// invoked.
			if(validator!=null && validator instanceof IModuleValidator) {
				((IModuleValidator<Valid, Object>)validator).validate(entity, anno);
			}
		}
	}

}
