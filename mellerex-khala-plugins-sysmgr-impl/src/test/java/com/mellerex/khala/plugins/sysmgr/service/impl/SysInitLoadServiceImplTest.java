/*
 * Checks start-up initialisation. A freshly started context must create the admin user, its role
 * link and exactly one root resource, and calling the initialisers again must add nothing. A
 * second test sets the admin's initial password through a system property.
 */
package com.mellerex.khala.plugins.sysmgr.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUser;
import com.mellerex.khala.plugins.sysmgr.api.service.SysInitLoadService;
import com.mellerex.khala.plugins.sysmgr.api.service.SysUserRoleService;
import com.mellerex.khala.plugins.sysmgr.api.service.SysUserService;
import com.mellerex.khala.plugins.sysmgr.api.util.MD5Alg;

public class SysInitLoadServiceImplTest extends SysmgrTestBase {

	/** 上下文启动时在空表上建 admin（密码为 admin 的 MD5，角色 ROLE_ADMIN）与根资源，再次运行不再新建 */
	@Test
	public void startInitialisesOnce() {
		// A separate context is started here because the injected one initialised before clean()
		// emptied the tables; this one starts on empty tables.
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("sysmgr-test-context.xml");
		try {
			SysUser admin = context.getBean(SysUserService.class).getSysUserByLoginName("admin");
			assertEquals("21116c86a1014b6bfdd29734201ca434", admin.getLoginPassword());
			assertEquals("ROLE_ADMIN", context.getBean(SysUserRoleService.class).queryRoleByUserId(admin.getUserID())
					.get(0).getRoleCode());
			assertEquals(1, jdbc.queryForObject("select count(*) from sys_resource where parent_resource_id = '0'",
					Integer.class).intValue());

			SysInitLoadService init = context.getBean(SysInitLoadService.class);
			// Both initialisers report false when their data already exists, and the row counts of
			// one each show nothing was duplicated.
			assertFalse(init.initUserRole());
			assertFalse(init.initResource());
			assertEquals(1, count("sys_user"));
			assertEquals(1, count("sys_role"));
			assertEquals(1, count("sys_user_role"));
			assertEquals(1, count("sys_resource"));
		} finally {
			// Closing in finally shuts the extra context down even when an assertion fails.
			context.close();
		}
	}

	@Autowired
	SysInitLoadService init;

	/** admin 的初始密码可由系统属性 khalaAdminPassword 设置 */
	@Test
	public void adminPasswordSetting() {
		System.setProperty("khalaAdminPassword", "secret");
		try {
			// Returns true because clean() emptied sys_user before this test, so the admin is
			// created again and picks up the property.
			assertTrue(init.initUserRole());
		} finally {
			// Cleared in finally so later tests in the same JVM do not inherit the password.
			System.clearProperty("khalaAdminPassword");
		}
		// The query reads a single value, so it relies on the admin being the only user row.
		assertEquals(MD5Alg.MD5Encrypt("secret"), jdbc.queryForObject("select login_password from sys_user", String.class));
	}
}
