/*
 * Returns a media type's charset, or the given default when the type is null or declares no
 * charset.
 */
package com.cytetor.common;

import java.nio.charset.Charset;

import org.springframework.http.MediaType;

public class MediaTypeUtil {

	/**MediaType.getCharset()在contentType未设置charset属性时返回null，此时返回nvl*/
	public static Charset charset(MediaType mediaType,Charset nvl){
		if(mediaType==null){
			return nvl;
		}
		Charset set = mediaType.getCharset();
		if(set==null){
			return nvl;
		}
		return set;
	}
}
