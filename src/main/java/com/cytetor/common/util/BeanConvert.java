/*
 * Converts between objects and JSON or maps through one shared Jackson mapper, and turns Jackson's
 * processing errors into UnifyException so callers always see a unified code.
 */
package com.cytetor.common.util;

import com.cytetor.common.exception.UnifyErrorCode;
import com.cytetor.common.exception.UnifyException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

/**
 * 基于Jackson的对象与JSON转换
 */
public class BeanConvert {

	/**
	 * Default-configured and shared by every call; an ObjectMapper may be used from many threads
	 * as long as its configuration is left unchanged.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();

	public static String toJson(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			// A failure to write maps to UNKNOW_FAIL, while the parse failures below map to
			// VALIDATE_FAILD because they come from the input text.
			throw new UnifyException(UnifyErrorCode.UNKNOW_FAIL,"对象转换JSON失败:["+e.getMessage()+"]");
		}
	}

	public static <T> T fromJson(String json,Class<T> clazz) {
		try {
			return mapper.readValue(json,clazz);
		} catch (JsonProcessingException e) {
			throw new UnifyException(UnifyErrorCode.VALIDATE_FAILD,"JSON解析失败:["+e.getMessage()+"]");
		}
	}

	/**
	 * A TypeReference keeps generic arguments: with new TypeReference<List<ExampleUser>>(){} the
	 * elements become ExampleUser objects, whereas List.class would give plain maps.
	 */
	public static <T> T fromJson(String json,TypeReference<T> typeReference) {
		try {
			return mapper.readValue(json,typeReference);
		} catch (JsonProcessingException e) {
			throw new UnifyException(UnifyErrorCode.VALIDATE_FAILD,"JSON解析失败:["+e.getMessage()+"]");
		}
	}

	/**
	 * 对象转为Map,excludes中的属性不放入
	 */
	public static Map<String,Object> toMap(Object obj,String... excludes) {
		// Property names become keys, so an object with a=1 and b=2 and excludes "b" yields {a=1};
		// an exclude that is not a key is ignored.
		Map<String,Object> map = mapper.convertValue(obj,new TypeReference<Map<String,Object>>() {});
		for(String key:excludes) {
			map.remove(key);
		}
		return map;
	}
}
