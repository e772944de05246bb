/*
 * Checks that FrameAspect routes the methods of Spring beans through the method interceptors of
 * active plugins. The interceptors run in the order they declare, and they stop running once their
 * plugin is stopped.
 */
package com.mellerex.khala.core.controller.plugin.intercepter;

import static com.mellerex.khala.core.controller.plugin.PluginJars.*;
import static org.junit.Assert.*;

import com.mellerex.khala.core.controller.plugin.context.PluginManager;
import com.mellerex.khala.plugins.demo.intercepter.DemoInterceptors;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.aop.aspectj.annotation.AnnotationAwareAspectJAutoProxyCreator;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class FrameAspectTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Plain target bean; it is proxied only because the auto-proxy creator and FrameAspect are
	 * registered in the same context.
	 */
	public static class Greeter {
		public String hello(String name) {
			return "hello " + name;
		}
	}

	@Test
	public void methodInterceptorsOfActivePluginsWrapBeanMethods() throws Exception {
		File root = tmp.getRoot();
		baseAndApp(root);
		// The plugin host must be started before the context is built, so that app-web's
		// interceptors are active when the aspect runs.
		PluginManager manager = start(root);
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(
				AnnotationAwareAspectJAutoProxyCreator.class, FrameAspect.class, Greeter.class)) {
			Greeter greeter = context.getBean(Greeter.class);
			assertTrue(AopUtils.isAopProxy(greeter));

			DemoInterceptors.CALLS.clear();
			// Each demo interceptor wraps the result in brackets, so two nested interceptors give
			// "[[hello x]]".
			assertEquals("[[hello x]]", greeter.hello("x"));
			// FirstInterceptor runs first even though the jar lists SecondInterceptor's class
			// first, so order comes from getOrder and not from jar order.
			assertEquals(Arrays.asList("FirstInterceptor", "SecondInterceptor"), DemoInterceptors.CALLS);

			manager.stopPlugin(PREFIX + "app-web-1.0.jar");
			DemoInterceptors.CALLS.clear();
			// The bean stays a proxy after the stop, but with no active interceptors the call
			// passes straight through.
			assertEquals("hello x", greeter.hello("x"));
			assertEquals(Collections.emptyList(), DemoInterceptors.CALLS);
		}
	}
}
