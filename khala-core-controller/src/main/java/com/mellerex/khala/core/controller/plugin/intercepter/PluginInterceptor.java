/*
 * Defines the base for interceptors that a plugin supplies to hook both web requests and bean
 * method calls. Each one belongs to one plugin wrapper, gives a URL regex and a method regex, and
 * implements both filter callbacks. Sorting reads the order field, while equality looks only at
 * the name.
 */
package com.mellerex.khala.core.controller.plugin.intercepter;

import com.mellerex.khala.core.controller.plugin.context.entity.PluginWrapper;

import javax.servlet.FilterChain;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Base for plugin interceptors. The URL regex is used by FrameFilter and the method regex by
 * FrameAspect.
 */
public abstract class PluginInterceptor implements Comparable<PluginInterceptor>{
	private String name;
	/**
	 * Default order; lower orders sort first.
	 */
	public static final int MAX_ORDER = 99999;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Read directly by compareTo, so a subclass must set this field to change its sort position;
	 * getOrder is not consulted there.
	 */
	protected int order = MAX_ORDER;


	private PluginWrapper pluginWrapper;

	public PluginWrapper getPluginWrapper() {
		return pluginWrapper;
	}

	public void setPluginWrapper(PluginWrapper pluginWrapper) {
		this.pluginWrapper = pluginWrapper;
	}
	
	public abstract void init();
	
	public abstract int getOrder();
	
	public abstract String getAllowURLRegFilter();
	
	public abstract String getAllowMethodRegFilter() throws Exception;
	
	public abstract void doFilter(HttpServletRequest request, HttpServletResponse response,FilterChain chain) throws Exception ;
	
	public abstract Object doSpringBeanMethodFilter(ProceedingJoinPoint joinPoint) throws Throwable;
	
	/**
	 * Orders 5 and 99999 give -1. Equal orders give 0 even when the names differ.
	 */
	@Override
	public int compareTo(PluginInterceptor o) {
		if (this.order < o.order) {
			return -1;
		}
		if (this.order > o.order) {
			return 1;
		}
		return 0;
	}

	/**
	 * Same names, or two null names, make interceptors equal whatever their order or plugin, so
	 * list lookups match by name.
	 */
	@Override
	public boolean equals(Object object) {
		if(!(object instanceof PluginInterceptor)){
			return false;
		}
		PluginInterceptor rhs = (PluginInterceptor) object;
        return new EqualsBuilder().
            append(this.name, rhs.name).
            isEquals();
	}
}
