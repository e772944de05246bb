package com.mellerex.khala.core.controller.pub.utils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mellerex.khala.core.controller.plugin.utils.PluginHelper;
import com.mellerex.khala.core.data.common.datasource.ComplexesDataSource;

import javax.sql.DataSource;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.ApplicationContext;

/**
 * Loads the web app's conf/spring/web/webContext.xml on khala_web_test (src/test/resources/conf/jdbc.properties).
 */
public class AppContextTest {

	@Rule
	public TemporaryFolder webRoot = new TemporaryFolder();

	@Test
	public void loadsTheSpringConfigOnce() throws Exception {
		// FrameAspect runs around the data source, so the plugins are loaded first, as FrameworkListener does
		PluginHelper.loadPlugins(webRoot.newFolder("lib").getPath());
		ApplicationContext context = AppContext.getApplicationContext();
		assertSame(context, AppContext.getApplicationContext());

		DataSource dataSource = context.getBean("dataSource", DataSource.class);
		assertTrue(AopUtils.isAopProxy(dataSource));
		assertSame(ComplexesDataSource.class, AopUtils.getTargetClass(dataSource));
		// the decrypted password connects, and hbm2ddl made the sysmgr tables
		Session session = context.getBean(SessionFactory.class).openSession();
		try {
			assertTrue(session.createNativeQuery("select count(*) from sys_role").uniqueResult() instanceof Number);
		} finally {
			session.close();
		}
	}
}
