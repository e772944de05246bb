/*
 * Ends the join point chain by running the wrapped Spring join point, so the real bean method
 * executes instead of another interceptor.
 */
package com.mellerex.khala.core.controller.plugin.intercepter.support;

public class TailBeanMethodProceedingJoinPoint extends BeanMethodProceedingJoinPoint{
	@Override
	public Object proceed() throws Throwable {
		return this.methodInvocationProceedingJoinPoint.proceed();
	}

	@Override
	public Object proceed(Object[] objects) throws Throwable {
		return this.methodInvocationProceedingJoinPoint.proceed(this.getArgs());
	}
}
