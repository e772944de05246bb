/*
 * Static helpers that reach the current HTTP request, its Spring web application context and its
 * servlet context through the request attributes Spring binds to the calling thread.
 */
package com.mellerex.khala.core.controller.pub.utils;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.springframework.util.Assert;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.support.RequestContextUtils;

public class ServletUtils {
	/**
	 * Works only on a thread where Spring has bound ServletRequestAttributes, as during request
	 * handling.
	 */
	public static HttpServletRequest getHttpServletRequest() {
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder
				.getRequestAttributes()).getRequest();
		Assert.notNull(request, "request不能为空");
		return request;
	}
	
	public static WebApplicationContext getWebApplicationContext() {
		HttpServletRequest request = ServletUtils.getHttpServletRequest();
		return RequestContextUtils.getWebApplicationContext(request);
	}
	
	public static ServletContext getServletContext() {
		return getWebApplicationContext().getServletContext();
	}

	/**
	 * @Title: getWebPath
	 * @Description: 获取web根目录的真实路径
	 */
	public static String getWebPath(ServletContext servletContext) {
		// getRealPath returns null when the container does not serve the application from an
		// unpacked directory.
		return servletContext.getRealPath("/");
	}

}
