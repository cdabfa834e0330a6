/*
 * Buffers the whole request body in memory at construction, so getInputStream can hand out fresh
 * streams over the same bytes up to a fixed number of calls.
 */
package com.cytetor.filter;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.springframework.util.StreamUtils;

public class RepeatedlyReadRequestWrapper extends HttpServletRequestWrapper {
	
    //请求数据
    private byte[] data;
    
    /**
     * Number of getInputStream calls allowed before an IllegalStateException.
     */
    private int maxReadCount;
    
    private int currentReadCount;

    public RepeatedlyReadRequestWrapper(HttpServletRequest request, int maxReadCount) throws IOException {
        super(request);
        //获取所有请求数据
        data = StreamUtils.copyToByteArray(request.getInputStream());
        this.maxReadCount = maxReadCount;
    }

    @Override
    public ServletInputStream getInputStream() throws IOException {
    	//计数控制读取次数，超过最大次数则不允许再读取
    	currentReadCount+=1;
    	final byte[] temp = data;
    	// With maxReadCount 2, the second call still serves temp but drops the field's reference;
    	// a third call finds the count at 3 and throws.
    	if(currentReadCount==maxReadCount){
    		data = null;//允许gc进行内存回收
    	}
    	if(currentReadCount>maxReadCount){
    		throw new IllegalStateException("HttpServletRequest数据流已被读到最大次数,无法再次读取");
    	}
        // Each stream reads its own ByteArrayInputStream, so every caller starts from the first
        // byte.
        final ByteArrayInputStream bis = new ByteArrayInputStream(temp);
        return new ServletInputStream() {
            public boolean isFinished() {
                return false;
            }
            public boolean isReady() {
                return false;
            }
            public void setReadListener(ReadListener listener) {}
            @Override
            public int read() throws IOException {
                return bis.read();
            }
        };
    }
}
