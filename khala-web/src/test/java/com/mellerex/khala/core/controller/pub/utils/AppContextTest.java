/*
 * Starts the whole application and checks it end to end. Plugins are loaded from an empty
 * temporary lib folder before CustomSpringContextLoaderListener builds the root context. The test
 * checks AppContext, the proxied data source and a Hibernate query, then builds the dispatcher
 * context as a child and requests each role page. contextDestroyed runs in finally, so the root
 * context is closed even when an assertion fails.
 */
package com.mellerex.khala.core.controller.pub.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.mellerex.khala.core.controller.plugin.utils.PluginHelper;
import com.mellerex.khala.core.controller.pub.context.CustomSpringContextLoaderListener;
import com.mellerex.khala.core.data.common.datasource.ComplexesDataSource;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysRole;
import com.mellerex.khala.plugins.sysmgr.api.service.SysRoleService;

import java.io.File;

import javax.servlet.ServletContextEvent;
import javax.sql.DataSource;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * Starts the root context as web.xml does, on khala_web_test (src/test/resources/conf/jdbc.properties),
 * and the dispatcher of WEB-INF/dispatcher-servlet.xml over it.
 */
public class AppContextTest {

	/**
	 * A new folder for each test; its lib subfolder contains no plugin jars.
	 */
	@Rule
	public TemporaryFolder webRoot = new TemporaryFolder();

	@Test
	public void theStartedContextAndItsPages() throws Exception {
		// FrameAspect runs around the data source, so the plugins are loaded first, as FrameworkListener does
		PluginHelper.loadPlugins(webRoot.newFolder("lib").getPath());
		MockServletContext servletContext = new MockServletContext();
		// classpath*: searches every classpath root, so matching Context.xml files from all
		// modules on the classpath are loaded.
		servletContext.addInitParameter(ContextLoader.CONFIG_LOCATION_PARAM, "classpath*:conf/spring/**/*Context.xml");
		CustomSpringContextLoaderListener listener = new CustomSpringContextLoaderListener();
		listener.contextInitialized(new ServletContextEvent(servletContext));
		try {
			ApplicationContext context = AppContext.getApplicationContext();
			// AppContext must hold the same root context object that the listener stored in the
			// servlet context.
			assertSame(WebApplicationContextUtils.getWebApplicationContext(servletContext), context);
			assertSame(servletContext, AppContext.getServletContext());
			SysRoleService roleService = context.getBean(SysRoleService.class);

			DataSource dataSource = context.getBean("dataSource", DataSource.class);
			// The data source bean is an AOP proxy whose target is a ComplexesDataSource.
			assertTrue(AopUtils.isAopProxy(dataSource));
			assertSame(ComplexesDataSource.class, AopUtils.getTargetClass(dataSource));
			// the decrypted password connects, and hbm2ddl made the sysmgr tables
			Session session = context.getBean(SessionFactory.class).openSession();
			try {
				// The check is only that the count returns a number, which shows that the table
				// exists and the connection works.
				assertTrue(session.createNativeQuery("select count(*) from sys_role").uniqueResult() instanceof Number);
			} finally {
				session.close();
			}

			// without tojson each page is a JSP, and tomodify leaves the row as it is
			XmlWebApplicationContext web = new XmlWebApplicationContext();
			// The dispatcher context is a child of the root context, so controllers can use root
			// beans such as SysRoleService.
			web.setParent(context);
			web.setServletContext(servletContext);
			// A relative file path, so the test must run with the khala-web module as the working
			// directory.
			web.setConfigLocation("file:src/main/webapp/WEB-INF/dispatcher-servlet.xml");
			web.refresh();
			MockMvc mvc = MockMvcBuilders.webAppContextSetup(web).build();
			// Takes the first stored role, so sys_role must hold at least one row.
			SysRole role = roleService.list(null, null).get(0);
			for (String page : new String[] { "list", "tosave", "tomodify/" + role.getRoleId() + "?roleDesc=x", "view/" + role.getRoleId() }) {
				// getForwardedUrl gives the JSP that the view chose; the test then checks that the
				// file exists under src/main/webapp.
				String jsp = mvc.perform(get("/sysmgr/role/" + page)).andReturn().getResponse().getForwardedUrl();
				assertTrue(page + " " + jsp, jsp.endsWith(".jsp") && new File("src/main/webapp" + jsp).isFile());
			}
			// tomodify with roleDesc=x must leave the stored description unchanged.
			assertEquals(role.getRoleDesc(), roleService.get(role.getRoleId()).getRoleDesc());
			web.close();
		} finally {
			listener.contextDestroyed(new ServletContextEvent(servletContext));
		}
	}
}
