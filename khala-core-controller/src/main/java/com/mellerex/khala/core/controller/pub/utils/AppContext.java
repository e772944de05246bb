package com.mellerex.khala.core.controller.pub.utils;

import com.mellerex.khala.common.exception.KhalaException;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

@SuppressWarnings({ "restriction", "deprecation" })
public class AppContext {
	private static AppContext appContext = null;

	private static Log logger = LogFactory.getLog(AppContext.class);

	private static volatile ApplicationContext applicationContext;

	private static ServletContext servletContext;

	// Synchronized and re-checking null, so concurrent first callers build the context once; any
	// construction failure is logged and rethrown as KhalaException with code 1001.
	private static synchronized void load() {
		try {
			if (applicationContext == null) {
				applicationContext = new ClassPathXmlApplicationContext(
						new String[] { "conf/spring/**/*Context.xml" });
			}
		} catch (Exception e) {
			logger.error("", e);
			throw new KhalaException("1001",
					"获取spring的配置出错，请检查配置文件是否正确", e);
		}
	}

	private AppContext() {
	}
	
	public static void setApplicationContext(ApplicationContext applicationContext){
		AppContext.applicationContext = applicationContext;
	}
	
	public static AppContext getInstance() {
		if (appContext == null) {
			appContext = new AppContext();
		}
		return appContext;
	}

	public static ApplicationContext getApplicationContext() {
		if(applicationContext == null){
			load();
		}
		return applicationContext;
	}

	public static ServletContext getServletContext() {
		return servletContext;
	}

	public static void setServletContext(ServletContext servletContext) {
		AppContext.servletContext = servletContext;
	}

}
