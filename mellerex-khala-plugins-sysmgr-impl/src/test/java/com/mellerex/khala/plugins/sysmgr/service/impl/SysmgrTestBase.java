/*
 * Gives service tests a shared Spring context and empties every listed table before each test, so
 * tests do not see each other's rows. It also offers JDBC helpers for row counts, page configs and
 * in-place sorting.
 */
package com.mellerex.khala.plugins.sysmgr.service.impl;

import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.mellerex.khala.common.model.PageConfig;

/**
 * @ClassName: SysmgrTestBase
 * @Description: 系统管理服务测试的 Spring 上下文（MariaDB khala_sysmgr_test），每个测试前清空各表
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:sysmgr-test-context.xml")
public abstract class SysmgrTestBase {

	/**
	 * Every table the tests write to; a table left off this list would carry rows from one test
	 * into the next.
	 */
	static final String[] TABLES = { "sys_user", "sys_role", "sys_role_resource", "sys_resource", "sys_org",
			"sys_org_staff", "sys_org_org_staff", "sys_user_group", "sys_user_group_role", "sys_user_role",
			"sys_user_staff", "sys_user_service" };

	/**
	 * Built on the context's DataSource to read and write rows without the service layer.
	 */
	JdbcTemplate jdbc;

	@Autowired
	void setDataSource(DataSource dataSource) {
		jdbc = new JdbcTemplate(dataSource);
	}

	@Before
	public void clean() {
		for (String table : TABLES) {
			// Table names come only from the constant above and are concatenated into the SQL.
			jdbc.update("delete from " + table);
		}
	}

	int count(String table) {
		return jdbc.queryForObject("select count(*) from " + table, Integer.class);
	}

	/**
	 * Builds a PageConfig with only the page number and size set; the tests count pages from 1.
	 */
	static PageConfig page(int pageNum, int pageSize) {
		PageConfig pageConfig = new PageConfig();
		pageConfig.setPageNum(pageNum);
		pageConfig.setPageSize(pageSize);
		return pageConfig;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	static List<String> sorted(List list) {
		Collections.sort(list);
		return list;
	}
}
