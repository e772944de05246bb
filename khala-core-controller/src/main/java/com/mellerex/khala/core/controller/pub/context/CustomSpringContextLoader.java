/*
 * Configures the root web application context so that a second bean definition with an already
 * used name fails startup instead of replacing the first one.
 */
package com.mellerex.khala.core.controller.pub.context;

import javax.servlet.ServletContext;

import org.springframework.web.context.ConfigurableWebApplicationContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 *  <code>CustomSpringContextLoader</code><p>
 * 禁止Bean定义被覆盖的Spring上下文加载器
 * 
 */
@SuppressWarnings("all")
public class CustomSpringContextLoader extends ContextLoader{
	protected void customizeContext(ServletContext servletContext,
			ConfigurableWebApplicationContext applicationContext) {
		// The cast assumes the XML-based context class; any other configured context class would
		// throw ClassCastException here.
		XmlWebApplicationContext context = (XmlWebApplicationContext)applicationContext ;
		context.setAllowBeanDefinitionOverriding(false) ;
	}
}
