/*
 * Links PluginInterceptor filters into a servlet FilterChain. Each node wraps one interceptor, and
 * doFilter hands the request to it along with the next chain, set through setNext, so the
 * interceptor continues by calling next.doFilter.
 */
package com.mellerex.khala.core.controller.plugin.intercepter.support;

import com.mellerex.khala.core.controller.plugin.intercepter.PluginInterceptor;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebFilterChainImpl implements FilterChain{
	private static Logger log = LoggerFactory.getLogger(WebFilterChainImpl.class);
	
	private PluginInterceptor curInterceptor = null;
	private FilterChain next = null;
	
	public FilterChain getNext() {
		return next;
	}
	public void setNext(FilterChain next) {
		this.next = next;
	}
	public WebFilterChainImpl(PluginInterceptor curInterceptor) {
		this.curInterceptor = curInterceptor;
	}
	
	@Override
	public void doFilter(ServletRequest req, ServletResponse resp)
			throws IOException, ServletException {
		if(log.isDebugEnabled()){
			log.debug("filter:start:"+curInterceptor.getClass().getName()+";order="+curInterceptor.getOrder());
		}
		try {
			// The casts require HTTP request and response objects; any other type raises
			// ClassCastException, which the catch below wraps.
			curInterceptor.doFilter((HttpServletRequest)req, (HttpServletResponse)resp, next);
			if(log.isDebugEnabled()){
				log.debug("filter: end:"+curInterceptor.getClass().getName()+";order="+curInterceptor.getOrder());
			}
		} catch (Exception e) {
			throw new ServletException(e);
		} 
	}
}
