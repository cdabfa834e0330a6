/*
 * Wraps a request so parameters, headers and cookies pass through the IHelpXssFilter before
 * application code reads them. Names matching an ignore pattern are returned raw. Any other
 * non-empty value goes to filter.filter together with its name, while null and empty values come
 * back as they are. Name enumerations are cleaned with a null name and copied into a list before
 * being handed back.
 */
package com.cytetor.filter.xss;

import com.cytetor.common.IteratorEnumeration;
import com.cytetor.common.util.StringUtil;
import com.cytetor.constraint.IHelpXssFilter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.springframework.util.PatternMatchUtils;

public class XssHttpServletRequestWrapper extends HttpServletRequestWrapper{
	
	HttpServletRequest request;
	IHelpXssFilter filter;
	String[] ignores;
	
	public XssHttpServletRequestWrapper(IHelpXssFilter filter,HttpServletRequest request,String[] ignores) {
		super(request);
		this.request = request;
		this.ignores = ignores;
		this.filter = filter;
	}
	
	@Override
	public String getParameter(String name) {
	  	if(isIgnore(name)){
    		return super.getParameter(name);
    	}
		return clean(name,super.getParameter(name));
	}
	
	@Override
	public Enumeration<String> getParameterNames() {
		// Parameter names themselves are filtered, so a listed name may differ from the one the
		// container holds.
		return this.clean(null,super.getParameterNames());
	}
	
	@Override
	public String[] getParameterValues(String name) {
    	if(isIgnore(name)){
    		return super.getParameterValues(name);
    	}
		String[] values = super.getParameterValues(name);
		if(values!=null){
			// Each non-empty entry in the returned array is replaced by its filtered form.
			for(int i=0;i<values.length;i++){
				if(StringUtil.isNotEmpty(values[i])){
					values[i] = filter.filter(name, values[i]);
				}
			}
		}
		return values;
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		Map<String,String[]> map = new HashMap<>();
		// Keys are the filtered names; each value list is looked up under the name that was sent.
		Enumeration<String> names = super.getParameterNames();
		while(names.hasMoreElements()){
			String name = names.nextElement();
			// getParameterValues applies the ignore check to the sent name, so an ignored
			// parameter keeps raw values under a possibly filtered key.
			map.put(clean(null,name),this.getParameterValues(name));
		}
		return map;
	}
	
	@Override
	public String getHeader(String name) {
    	if(isIgnore(name)){
    		return super.getHeader(name);
    	}
		return clean(name,super.getHeader(name));
	}
	
	@Override
	public Enumeration<String> getHeaderNames() {
		return this.clean(null,super.getHeaderNames());
	}
	
	@Override
	public Enumeration<String> getHeaders(String name) {
    	if(isIgnore(name)){
    		return super.getHeaders(name);
    	}
		return this.clean(name,super.getHeaders(name));
	}
	
	@Override
	public Cookie[] getCookies() {
		Cookie[] cookies = super.getCookies();
		if(cookies!=null){
			for(Cookie c:cookies){
				 if(this.isIgnore(c.getName())){
					 continue;
				 }
				// Cookie values are rewritten on the objects returned by the wrapped request;
				// names stay untouched.
				c.setValue(clean(c.getName(),c.getValue()));
			}
		}
		return cookies;
	}
	
	/**
	 * The name is lowercased before matching, so ignore patterns must be lowercase; simpleMatch
	 * allows '*' wildcards, e.g. pattern 'x-*' ignores header 'X-Token'.
	 */
	private boolean isIgnore(String name){
		//名称匹配忽略列表时，不做过滤
		return (ignores!=null && ignores.length>0 && StringUtil.isNotEmpty(name) && 
    			PatternMatchUtils.simpleMatch(ignores, name.toLowerCase()));
	}
	
	private String clean(String name,String value){
		if(StringUtil.isNotEmpty(value)){
			return filter.filter(name, value);
		}
		return value;
	}
	
	private Enumeration<String> clean(String name,Enumeration<String> enumeration){
		if(enumeration==null){
			return null;
		}
		List<String> names = new ArrayList<>();
		while(enumeration.hasMoreElements()){
			String value = enumeration.nextElement();
			names.add(clean(name, value));
		}
		return new IteratorEnumeration(names.iterator());
	}
	
}
