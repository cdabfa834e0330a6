/*
 * Stores files on local disk under a root directory. Each file is named by a random 32-character
 * hex id and placed in a subdirectory named after the id's last three characters. Every id passes
 * through getFileName, which builds the path, rejects any path that resolves outside the root and
 * creates the subdirectory, so saves, reads and deletes all share one layout.
 */
package com.cytetor.storage;

import com.cytetor.common.exception.UnifyErrorCode;
import com.cytetor.common.exception.UnifyException;
import com.cytetor.common.util.FileUtil;
import com.cytetor.common.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.springframework.util.StreamUtils;

public class LocalFileStorage implements IFileStorage{
	private String root;
	/**
	 * An empty root falls back to "/". A missing trailing separator is appended so that ids can be
	 * joined by plain concatenation.
	 */
	public LocalFileStorage(String root) {
		if(StringUtil.isEmpty(root)){
			root = "/";
		}
		if(!root.endsWith("/") && !root.endsWith("\\")){
			root = root+File.separatorChar;
		}
		this.root = root;
	}

	private String getFileName(String id) {
		// An id ending in "a1f" lands in root/a1f/id. An id shorter than three characters makes
		// substring throw.
		String dir = root + id.substring(id.length()-3);
		String fileName = dir + File.separatorChar + id;
		checkUnderRoot(dir, id);
		checkUnderRoot(fileName, id);
		FileUtil.mkdir(dir);
		return fileName;
	}

	/**
	 * Compares canonical paths, so ".." segments in the id are resolved before the prefix test.
	 * The trailing separator on base stops a sibling such as /data2 from matching root /data, and
	 * both failures report the file as missing.
	 */
	private void checkUnderRoot(String path, String id) {
		String base;
		String target;
		try {
			base = new File(root).getCanonicalPath();
			target = new File(path).getCanonicalPath();
		} catch (IOException e) {
			throw new UnifyException(UnifyErrorCode.NON_DATA,"文件["+id+"]不存在");
		}
		if(!base.endsWith(File.separator)){
			base = base + File.separator;
		}
		if(!target.startsWith(base)){
			throw new UnifyException(UnifyErrorCode.NON_DATA,"文件["+id+"]不存在");
		}
	}

	@Override
	public String save(byte[] file, String originalFileName) {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(file);
		return save(byteArrayInputStream,originalFileName);
	}
	
	public String save(InputStream is,String originalFileName){
		return save(is,originalFileName,-1);
	}

	public String save(InputStream is, String originalFileName, long size) {
		String id = UUID.randomUUID().toString().replace("-", "");
		int count = save(is,originalFileName,id);
		// StreamUtils.copy returns the number of bytes written, and a size of -1 skips this check.
		// On a mismatch the partial file is removed before failing: with size 100 and 80 bytes
		// copied, the file is deleted and an exception is thrown.
		if(size!=-1 && size!=count){
			delete(id);
			throw new UnifyException(UnifyErrorCode.UNKNOW_FAIL,"文件保存失败,文件实际尺寸["+count+"]与预定尺寸["+size+"]不相等");
		}
		return id;
	}

	private int save(InputStream is, String originalFileName, String id){
		try(FileOutputStream fos = new FileOutputStream(getFileName(id))){
			return StreamUtils.copy(is,fos);
		} catch (Exception e) {
			throw new UnifyException(UnifyErrorCode.UNKNOW_FAIL,"文件保存失败:["+e.getMessage()+"]"); 
		}
	}

	@Override
	public void delete(String fileId) {
		File file = new File(getFileName(fileId));
		if(file.exists()){
			file.delete();
		}
	}

	@Override
	public byte[] get(String fileId) {
		try(InputStream is = getInputStream(fileId)){
			return StreamUtils.copyToByteArray(is);
		} catch (IOException e) {
			throw new UnifyException("文件["+fileId+"]读取失败");
		}
	}

	public InputStream getInputStream(String fileId){
		try {
			return new FileInputStream(getFileName(fileId));
		} catch (FileNotFoundException e) {
			throw new UnifyException(UnifyErrorCode.NON_DATA,"文件["+fileId+"]不存在");
		}
	}

	public long getSize(String fileId) {
		File file = new File(getFileName(fileId));
		if(file.exists()){
			return file.length();
		}else{
			throw new UnifyException("文件["+fileId+"]不存在");
		}
	}

	@Override
	public void setPermission(boolean publicRead, String... fileIds) {
		
	}
}
