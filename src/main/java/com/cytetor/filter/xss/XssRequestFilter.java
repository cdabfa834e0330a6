/*
 * Wraps each request in an XssHttpServletRequestWrapper unless its URI matches an exclusion
 * pattern, in which case the request goes on untouched. The constructor keeps the exclusions as a
 * set and turns the ignore names into a lowercase array, dropping empty entries. The wrapper
 * matches that array against lowercased names.
 */
package com.cytetor.filter.xss;

import com.cytetor.common.util.StringUtil;
import com.cytetor.constraint.IHelpXssFilter;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.PatternMatchUtils;
import org.springframework.web.filter.OncePerRequestFilter;

public class XssRequestFilter extends OncePerRequestFilter {

	private Set<String> excludesPattern;
	private IHelpXssFilter filter;
	private String[] ignores;

	public XssRequestFilter(IHelpXssFilter filter, String[] exclusions,List<String> ignores) {
		// A null or empty exclusions array leaves excludesPattern null, so isExclusion returns
		// false for every URI.
		if (exclusions != null && exclusions.length > 0) {
			this.excludesPattern = new HashSet<String>(Arrays.asList(exclusions));
		}
		if(ignores!=null){
			this.ignores = ignores.stream().filter(p->StringUtil.isNotEmpty(p)).map(p->p.toLowerCase()).collect(Collectors.toList()).toArray(new String[] {});
		}
		this.filter = filter;
	}

	public boolean isExclusion(String requestURI) {
		if (excludesPattern == null || requestURI == null) {
			return false;
		}
		for (String pattern : excludesPattern) {
			if (PatternMatchUtils.simpleMatch(pattern.toLowerCase(), requestURI.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void doFilterInternal(HttpServletRequest httpServletRequest,HttpServletResponse httpServletResponse,FilterChain filterChain) throws ServletException, IOException {
		if (isExclusion(httpServletRequest.getRequestURI())) {
			filterChain.doFilter(httpServletRequest, httpServletResponse);
		} else {
			filterChain.doFilter(new XssHttpServletRequestWrapper(filter, httpServletRequest,ignores), httpServletResponse);
		}
	}

}
