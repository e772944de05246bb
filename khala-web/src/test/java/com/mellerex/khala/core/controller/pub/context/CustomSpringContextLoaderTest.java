/*
 * Checks that CustomSpringContextLoaderListener refuses a bean defined twice across config files,
 * a case Spring's own ContextLoader accepts. Both runs load override/first.xml and then
 * override/second.xml; the custom listener must throw a BeanDefinitionStoreException whose message
 * names bean 'name'.
 */
package com.mellerex.khala.core.controller.pub.context;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.servlet.ServletContextEvent;

import org.junit.Test;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;

public class CustomSpringContextLoaderTest {

	/**
	 * A new servlet context is made on each call, because one servlet context holds at most one
	 * root web application context.
	 */
	private static MockServletContext servletContext() {
		MockServletContext servletContext = new MockServletContext();
		servletContext.addInitParameter(ContextLoader.CONFIG_LOCATION_PARAM, "classpath:override/first.xml classpath:override/second.xml");
		return servletContext;
	}

	@Test
	public void refusesABeanThatOverridesAnother() {
		// Spring's own loader lets the second file override the bean
		assertNotNull(new ContextLoader().initWebApplicationContext(servletContext()).getBean("name"));
		try {
			new CustomSpringContextLoaderListener().contextInitialized(new ServletContextEvent(servletContext()));
			fail("the second definition of bean 'name' must be refused");
		} catch (BeanDefinitionStoreException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("'name'"));
		}
	}
}
