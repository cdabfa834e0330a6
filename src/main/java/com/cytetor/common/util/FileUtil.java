/*
 * Creates a directory together with any missing parent directories.
 */
package com.cytetor.common.util;

import java.io.File;

public class FileUtil {

	/**
	 * 创建目录,包括不存在的上级目录
	 */
	public static void mkdir(String path) {
		new File(path).mkdirs();
	}
}
