/*
 * Stores byte content and returns an ID that get, delete and setPermission then take.
 */
package com.cytetor.storage;

/**
 * 文件存储
 */
public interface IFileStorage {

	/**
	 * 保存文件,返回文件ID
	 */
	public String save(byte[] file,String originalFileName);

	public void delete(String fileId);

	public byte[] get(String fileId);

	public void setPermission(boolean publicRead,String... fileIds);
}
