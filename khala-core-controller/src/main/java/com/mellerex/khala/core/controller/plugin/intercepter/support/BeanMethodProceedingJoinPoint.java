/*
 * Builds a chain of join points around one Spring AOP method call so that plugin interceptors run
 * in turn before the bean method. Each node holds one PluginInterceptor and the next node.
 * proceed() gives the next node to the interceptor, which continues by calling proceed() on it,
 * and the tail subclass finally invokes the wrapped Spring join point. Metadata calls such as
 * signature, target and kind go to the wrapped join point, which setNext passes from the head down
 * to every linked node.
 */
package com.mellerex.khala.core.controller.plugin.intercepter.support;

import com.mellerex.khala.core.controller.plugin.intercepter.PluginInterceptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.SourceLocation;
import org.aspectj.runtime.internal.AroundClosure;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.aspectj.MethodInvocationProceedingJoinPoint;

public class BeanMethodProceedingJoinPoint implements ProceedingJoinPoint,JoinPoint.StaticPart{

	private static Logger log = LoggerFactory.getLogger(BeanMethodProceedingJoinPoint.class);
	
	public PluginInterceptor getCurInterceptor() {
		return curInterceptor;
	}
	public void setCurInterceptor(PluginInterceptor curInterceptor) {
		this.curInterceptor = curInterceptor;
	}
	public ProceedingJoinPoint getNext() {
		return next;
	}
	/**
	 * Also copies this node's wrapped join point and args into the next node, so the chain must be
	 * linked from the head forward, because a node passes on only what it already holds. A
	 * non-null next must be a BeanMethodProceedingJoinPoint, or the cast throws
	 * ClassCastException.
	 */
	public void setNext(ProceedingJoinPoint next) {
		this.next = next;
		if(next != null){
			((BeanMethodProceedingJoinPoint)this.next).methodInvocationProceedingJoinPoint = methodInvocationProceedingJoinPoint;
			((BeanMethodProceedingJoinPoint)this.next).args = args;
		}
	}
	public BeanMethodProceedingJoinPoint() {
	}
	
	/**
	 * Head constructor: reads the argument array once from the Spring join point, and setNext then
	 * hands the same array reference to each later node.
	 */
	public BeanMethodProceedingJoinPoint(MethodInvocationProceedingJoinPoint methodInvocationProceedingJoinPoint) {
		this.methodInvocationProceedingJoinPoint = methodInvocationProceedingJoinPoint;
		this.args = methodInvocationProceedingJoinPoint.getArgs();
	}

	protected MethodInvocationProceedingJoinPoint methodInvocationProceedingJoinPoint;
	private PluginInterceptor curInterceptor = null;
	private ProceedingJoinPoint next = null;
	private Object[] args;

	@Override
	public String toShortString() {
		return methodInvocationProceedingJoinPoint.toShortString();
	}

	@Override
	public String toLongString() {
		return methodInvocationProceedingJoinPoint.toLongString();
	}

	@Override
	public Object getThis() {
		return methodInvocationProceedingJoinPoint.getThis();
	}

	@Override
	public Object getTarget() {
		return methodInvocationProceedingJoinPoint.getTarget();
	}

	@Override
	public Object[] getArgs() {
		return args;
	}

	@Override
	public Signature getSignature() {
		return methodInvocationProceedingJoinPoint.getSignature();
	}

	@Override
	public SourceLocation getSourceLocation() {
		return methodInvocationProceedingJoinPoint.getSourceLocation();
	}

	@Override
	public String getKind() {
		return methodInvocationProceedingJoinPoint.getKind();
	}

	@Override
	public JoinPoint.StaticPart getStaticPart() {
		return methodInvocationProceedingJoinPoint.getStaticPart();
	}

	@Override
	public int getId() {
		return methodInvocationProceedingJoinPoint.getId();
	}

	@Override
	public void set$AroundClosure(AroundClosure arc) {
		methodInvocationProceedingJoinPoint.set$AroundClosure(arc);
	}

	/**
	 * Runs the current interceptor with the next node as its continuation, so the interceptor
	 * decides whether to call next.proceed() and what to return. curInterceptor must be set first
	 * or a NullPointerException follows.
	 */
	@Override
	public Object proceed() throws Throwable {
		if(log.isDebugEnabled()){
			log.debug("aopfilter:start:"+curInterceptor.getClass().getName()+";order="+curInterceptor.getOrder());
		}
		try{
		return curInterceptor.doSpringBeanMethodFilter(next);
		}finally {
			if(log.isDebugEnabled()){
				log.debug("aopfilter: end:"+curInterceptor.getClass().getName()+";order="+curInterceptor.getOrder());
			}
		}
	}

	/**
	 * Follows the same path as proceed(): the interceptor is called with the next node.
	 */
	@Override
	public Object proceed(Object[] objs) throws Throwable {
		if(log.isDebugEnabled()){
			log.debug("aopfilter:start:"+curInterceptor.getClass().getName()+";order="+curInterceptor.getOrder());
		}
		try{
			return curInterceptor.doSpringBeanMethodFilter(next);
		}finally {
			if(log.isDebugEnabled()){
				log.debug("aopfilter: end:"+curInterceptor.getClass().getName()+";order="+curInterceptor.getOrder());
			}
		}
	}
}
