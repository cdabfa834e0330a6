package com.cytetor.common.validate.intf;

/**
 * 验证器
 */
public interface IValidator {

}
