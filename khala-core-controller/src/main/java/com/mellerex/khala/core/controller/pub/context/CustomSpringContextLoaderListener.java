/*
 * Servlet listener that starts the Spring web context through CustomSpringContextLoader when the
 * web application starts, and closes it when it stops. It publishes both the servlet context and
 * the started Spring context through AppContext's static setters.
 */
package com.mellerex.khala.core.controller.pub.context;

import com.mellerex.khala.core.controller.pub.utils.AppContext;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 *  <code>CustomSpringContextLoaderListener</code><p>
 * 通过CustomSpringContextLoader启动和关闭Spring上下文的监听器（配置参数同ContextLoaderListener），启动的上下文交给AppContext
 * 
 */
public class CustomSpringContextLoaderListener extends CustomSpringContextLoader implements ServletContextListener {
	public void contextInitialized(ServletContextEvent event) {
		// The servlet context is stored before the Spring context is started, so AppContext holds
		// it even if initWebApplicationContext throws.
		AppContext.setServletContext(event.getServletContext());
		AppContext.setApplicationContext(initWebApplicationContext(event.getServletContext()));
	}

	public void contextDestroyed(ServletContextEvent event) {
		// Only the Spring context is closed; the references held by AppContext are not cleared
		// here.
		closeWebApplicationContext(event.getServletContext());
	}
}
