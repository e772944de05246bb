/*
 * Demo plugin interceptors used by the filter and aspect tests. App-web's test jar holds entries
 * named after these nested classes. Each interceptor records its simple class name in a shared
 * list and then passes the call on, so tests can assert on the call order.
 */
package com.mellerex.khala.plugins.demo.intercepter;

import com.mellerex.khala.core.controller.plugin.intercepter.PluginInterceptor;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Interceptors that plugin jars name; each records its run in CALLS. FirstInterceptor has the lower
 * order, so it runs first.
 */
public class DemoInterceptors {

	/**
	 * Static and shared by every interceptor and test, so each test clears it before checking.
	 */
	public static final List<String> CALLS = new ArrayList<String>();

	public static class FirstInterceptor extends PluginInterceptor {
		{
			// Instance initializer setting the inherited order field; SecondInterceptor's
			// initializer runs after this one and overrides the value with 2.
			order = 1;
		}

		public void init() {
		}

		public int getOrder() {
			return order;
		}

		public String getAllowURLRegFilter() {
			// Applies to request URIs ending in .do, such as /ctx/user/list.do.
			return ".*\\.do";
		}

		public String getAllowMethodRegFilter() {
			// Applies to Greeter.hello with any arguments.
			return ".*Greeter\\.hello\\(.*\\)";
		}

		public void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws Exception {
			CALLS.add(getClass().getSimpleName());
			chain.doFilter(request, response);
		}

		public Object doSpringBeanMethodFilter(ProceedingJoinPoint joinPoint) throws Throwable {
			CALLS.add(getClass().getSimpleName());
			// The bracket wrap shows how many interceptors ran around the real call.
			return "[" + joinPoint.proceed() + "]";
		}
	}

	/**
	 * Inherits all behaviour and differs only in order; getSimpleName makes it record
	 * "SecondInterceptor".
	 */
	public static class SecondInterceptor extends FirstInterceptor {
		{
			order = 2;
		}
	}
}
