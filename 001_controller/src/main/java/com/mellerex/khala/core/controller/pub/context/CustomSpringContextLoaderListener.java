package com.mellerex.khala.core.controller.pub.context;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 *  <code>CustomSpringContextLoaderListener</code><p>
 * 通过CustomSpringContextLoader启动和关闭Spring上下文的监听器（配置参数同ContextLoaderListener）
 * 
 */
public class CustomSpringContextLoaderListener extends CustomSpringContextLoader implements ServletContextListener {
	public void contextInitialized(ServletContextEvent event) {
		initWebApplicationContext(event.getServletContext());
	}

	public void contextDestroyed(ServletContextEvent event) {
		closeWebApplicationContext(event.getServletContext());
	}
}
