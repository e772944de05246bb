/*
 * Ties the custom application context to the web app lifecycle: it is initialized with the servlet
 * context at startup and destroyed at shutdown.
 */
package com.mellerex.khala.core.controller.plugin.listener;

import com.mellerex.khala.core.controller.plugin.context.CustomApplicationContext;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class FrameworkListener implements ServletContextListener {
    
	@Override
    public void contextDestroyed(ServletContextEvent servletContextEvent) {
		CustomApplicationContext.destroy();
    }
 
    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent) {
    	CustomApplicationContext.init(servletContextEvent.getServletContext());
    }
   
}
