/*
 * Runs each public method in com.mellerex packages through the interceptors of ACTIVED plugins
 * whose method pattern matches the method's signature. It walks the plugin manager's interceptor
 * list in order and links every match into a singly linked chain of join points. A tail link at
 * the end proceeds to the real method. Only the first link receives the call arguments; when
 * nothing matches, the method proceeds directly.
 */
package com.mellerex.khala.core.controller.plugin.intercepter;

import com.mellerex.khala.core.controller.plugin.context.event.PluginState;
import com.mellerex.khala.core.controller.plugin.intercepter.support.BeanMethodProceedingJoinPoint;
import com.mellerex.khala.core.controller.plugin.intercepter.support.TailBeanMethodProceedingJoinPoint;
import com.mellerex.khala.core.controller.plugin.utils.PluginHelper;

import java.util.Iterator;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.aop.aspectj.MethodInvocationProceedingJoinPoint;

/**
 * Around advice for public methods under com.mellerex. It links the matching interceptors of ACTIVED
 * plugins into a chain, and a tail link calls the target method.
 */
@Aspect
public class FrameAspect {
	@Around("within(com.mellerex..*) && execution(public * *(..))")
	public Object around(ProceedingJoinPoint jp) throws Throwable {
		Object ret = null;

		String compareStr = jp.getSignature().toString();

		// The signature text starts with the return type. Cutting up to the first space turns
		// "String com.mellerex.A.b(String)" into "com.mellerex.A.b(String)".
		compareStr = compareStr.substring(compareStr.indexOf(" ")).trim();
		
		List<PluginInterceptor> pluginInterList = PluginHelper.getPluginManager().getInterceptors();
		Iterator<PluginInterceptor> iter = pluginInterList.iterator();
		BeanMethodProceedingJoinPoint first = null;
		BeanMethodProceedingJoinPoint tail = null;

		// 寻找第一个符合条件的拦截器
		while (iter.hasNext()) {
			PluginInterceptor pi = iter.next();
			// Interceptors whose plugin is in any state other than ACTIVED are skipped for this
			// call.
			if(!pi.getPluginWrapper().getPluginState().equals(PluginState.ACTIVED)){
				continue;
			}
			// String.matches must match the whole trimmed signature, not just part of it. A null
			// or empty pattern never selects an interceptor.
			if (pi.getAllowMethodRegFilter() != null
					&& !pi.getAllowMethodRegFilter().isEmpty()
					&& compareStr.matches(pi.getAllowMethodRegFilter())) {
				// Only the first link wraps the original Spring join point. The links added later
				// carry just their interceptor.
				first = new BeanMethodProceedingJoinPoint((MethodInvocationProceedingJoinPoint) jp);
				first.setCurInterceptor(pi);
				first.setNext(null);
				tail = first;
				break;

			}
		}

		if (tail != null) {
			// 继续寻找符合条件的后续拦截器，使其连接成链
			while (iter.hasNext()) {
				PluginInterceptor piTemp = iter.next();
				if(!piTemp.getPluginWrapper().getPluginState().equals(PluginState.ACTIVED)){
					continue;
				}
				if (piTemp.getAllowMethodRegFilter() != null
						&& !piTemp.getAllowMethodRegFilter().isEmpty()
						&& compareStr.matches(piTemp.getAllowMethodRegFilter())) {
					BeanMethodProceedingJoinPoint next = new BeanMethodProceedingJoinPoint();
					next.setCurInterceptor(piTemp);
					next.setNext(null);
					tail.setNext(next);
					tail = next;
				}
			}
		}

		// Both loops leave the last link's next as null, so every non-empty chain ends in this
		// tail link.
		if (tail != null && tail.getNext() == null) {
			// 当所有的拦截器都被调用后，调用目标方法
			TailBeanMethodProceedingJoinPoint tailChain = new TailBeanMethodProceedingJoinPoint();
			tail.setNext(tailChain);
		}

		// 如果有拦截器，则通过拦截器链调用目标方法；否则即直接调用目标方法
		if (first != null) {
			ret = first.proceed(jp.getArgs());
		} else {
			ret = jp.proceed(jp.getArgs());
		}

		return ret;
	}

}
