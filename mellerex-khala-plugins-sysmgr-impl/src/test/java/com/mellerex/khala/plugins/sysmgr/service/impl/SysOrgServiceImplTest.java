/*
 * Exercises the organisation and staff services on emptied tables. It covers the default org tree,
 * HTML tree rendering with escaped names, code and order generation, swapping and deleting orgs
 * with their descendants, and staff linked to orgs and users. Helpers create orgs and staff
 * through the services and reduce results to names or ids, sorted where the query order is not
 * fixed.
 */
package com.mellerex.khala.plugins.sysmgr.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.mellerex.khala.common.model.PageList;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysOrg;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysOrgStaff;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUserStaff;
import com.mellerex.khala.plugins.sysmgr.api.service.SysOrgOrgStaffService;
import com.mellerex.khala.plugins.sysmgr.api.service.SysOrgService;
import com.mellerex.khala.plugins.sysmgr.api.service.SysOrgStaffService;
import com.mellerex.khala.plugins.sysmgr.api.service.SysUserStaffService;

public class SysOrgServiceImplTest extends SysmgrTestBase {

	@Autowired
	SysOrgService orgService;
	@Autowired
	SysOrgStaffService staffService;
	@Autowired
	SysOrgOrgStaffService orgStaffService;
	@Autowired
	SysUserStaffService userStaffService;

	/** 建默认机构 总经理办公室、行政部、销售部，按编码取出 */
	Map<String, SysOrg> createOrg() {
		orgService.createOrg();
		Map<String, SysOrg> byCode = new HashMap<String, SysOrg>();
		for (SysOrg org : orgService.queryList()) {
			byCode.put(org.getOrgCode(), org);
		}
		return byCode;
	}

	/**
	 * Saves a type-"2" org under parent with a caller-chosen code and order, so tests can place
	 * orgs at any depth.
	 */
	SysOrg org(String code, String name, SysOrg parent, String order) {
		SysOrg org = new SysOrg();
		org.setOrgCode(code);
		org.setOrgName(name);
		org.setParentOrgId(parent.getOrgId());
		org.setOrgOrder(order);
		org.setOrgType("2");
		orgService.save(org);
		return org;
	}

	/** 机构树（名称转义）、编码（含根下与深层）与排序号生成、排序交换、按名称查询、删除机构及其下级 */
	@Test
	public void orgTreeAndCodes() {
		Map<String, SysOrg> orgs = createOrg();
		assertEquals(3, orgs.size());
		SysOrg office = orgs.get("0"), admin = orgs.get("01"), sales = orgs.get("02");
		// The name holds HTML special characters, used below to check escaping in the tree.
		SysOrg lab = org("0201", "<R&D>", sales, "3");

		String tree = orgService.treeLoad();
		assertTrue(tree, tree.startsWith("<ul  id=\"orgUl\""));
		// An org with children has its span followed by an opening ul, while the leaf lab closes
		// its li right after the span.
		assertTrue(tree, tree.contains("<span id=" + office.getOrgId() + " class=\"showSpan\">总经理办公室</span><ul>"));
		assertTrue(tree, tree.contains("class=\"up-icon-graduation-cap\"></i><span id=" + lab.getOrgId()
				+ " class=\"showSpan\">&lt;R&amp;D&gt;</span></li>"));
		assertFalse(tree, tree.contains("<R&D>"));

		// Child codes are the parent code plus two digits after the existing children: 01 has none
		// and gets 0101, 02 already has 0201 and gets 0202.
		assertEquals("0101", orgService.codeGenerator(admin.getOrgId()));
		assertEquals("0202", orgService.codeGenerator(sales.getOrgId()));
		// The next order is one past the highest stored, which is lab's 3.
		assertEquals("4", orgService.orderGenerator());
		// Under the root, whose code is the single digit "0", generated codes are 001 and then
		// 002.
		SysOrg unit = org(orgService.codeGenerator(office.getOrgId()), "新部门", office, "5");
		assertEquals("001", unit.getOrgCode());
		assertEquals("002", orgService.codeGenerator(office.getOrgId()));
		// Swapping exchanges the two orgs' order values, so admin's 1 and sales' 2 trade places.
		orgService.orgSwap(admin.getOrgId(), sales.getOrgId());
		assertEquals("2", orgService.get(admin.getOrgId()).getOrgOrder());
		assertEquals("1", orgService.get(sales.getOrgId()).getOrgOrder());
		assertEquals(Collections.singletonList("行政部"), names(orgService.queryList("行政")));
		// An empty id resolves to the root org.
		assertEquals(office.getOrgId(), ((SysOrg) orgService.getOrgById("")).getOrgId());

		// The branch includes sales itself as well as lab, so deleting it removes both.
		List<SysOrg> branch = orgService.listchild(sales.getOrgId());
		assertEquals(Arrays.asList("<R&D>", "销售部"), sorted(names(branch)));
		orgService.deleteList(branch);
		assertEquals(Arrays.asList("总经理办公室", "新部门", "行政部"), sorted(names(orgService.queryList())));
		// Deep codes still grow by two digits, so the existing child 010101010101 leads to
		// 010101010102.
		SysOrg deep = org("0101010101", "科", admin, "6");
		org("010101010101", "组", deep, "7");
		assertEquals("010101010102", orgService.codeGenerator(deep.getOrgId()));
	}

	/** 机构及其下级的员工、机构员工关联、员工分页查询，删除员工时解除用户关联 */
	@Test
	public void staff() {
		Map<String, SysOrg> orgs = createOrg();
		SysOrg admin = orgs.get("01"), sales = orgs.get("02");
		SysOrg lab = org("0201", "研发组", sales, "3");
		staff("s1", "张三", sales.getOrgId());
		staff("s2", "张四", lab.getOrgId());
		// A comma-separated id list links s3 to both admin and sales.
		staff("s3", "李五", admin.getOrgId() + "," + sales.getOrgId());

		// Querying sales includes staff of its child lab, so s2 appears beside s1 and s3.
		assertEquals(Arrays.asList("s1", "s2", "s3"), sorted(staffIds(staffService.queryList(sales.getOrgId()))));
		assertEquals(Collections.singletonList("s2"), staffIds(staffService.queryList(lab.getOrgId())));

		// Two staff match and the page holds one; the returned PageConfig carries the row count
		// and page number set by the service.
		PageList<?> page = (PageList<?>) staffService.sysOrgStaff(page(1, 1), sales.getOrgId(), "", "2");
		assertEquals(2, page.getPageConfig().getRowCount());
		assertEquals(2, page.getPageConfig().getPageNum());
		assertEquals(1, page.size());
		// This query covers only staff linked directly to sales, so s2 (张四) in lab is left out.
		assertEquals(Collections.singletonList("s1"), staffIds(staffService.sysOrgStaff(page(1, 10), sales.getOrgId(), "张", null)));
		// The org-name filter 销售 matches staff linked to sales itself, s1 and s3, not s2 in its
		// child lab.
		assertEquals(Arrays.asList("s1", "s3"), sorted(staffIds(staffService.querystaffBySelect(page(1, 10), "销售", null, null))));
		// An empty org-name filter with the staff-name filter 张 matches s1 and s2 across orgs.
		assertEquals(Arrays.asList("s1", "s2"), sorted(staffIds(staffService.querystaffBySelect(page(1, 10), "", "张", null))));
		assertEquals(Arrays.asList("行政部", "销售部"), sorted(staffService.getOrgStaffName("s3")));

		assertEquals(2, orgStaffService.queryOrgId("s3").size());
		// Both links of s3 go, leaving the two links of s1 and s2.
		orgStaffService.deleteAll("s3");
		assertTrue(orgStaffService.queryOrgId("s3").isEmpty());
		assertEquals(2, count("sys_org_org_staff"));

		SysUserStaff link = new SysUserStaff();
		link.setUserID("u1");
		link.setStaffId("s1");
		userStaffService.save(link);
		// Deleting the staff keeps the user link row but sets its staff id to an empty string.
		staffService.deleteList(Arrays.asList(staffService.getById("s1")));
		assertNull(staffService.getById("s1"));
		assertEquals("", userStaffService.get("u1").getStaffId());
	}

	void staff(String id, String name, String orgIds) {
		SysOrgStaff staff = new SysOrgStaff();
		staff.setStaffId(id);
		staff.setStaffName(name);
		staffService.save(staff);
		orgStaffService.save(id, orgIds);
	}

	/**
	 * Keeps the list order; callers sort where the query order is not fixed.
	 */
	static List<String> names(List<SysOrg> orgs) {
		String[] names = new String[orgs.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = orgs.get(i).getOrgName();
		}
		return Arrays.asList(names);
	}

	@SuppressWarnings("rawtypes")
	static List<String> staffIds(List staff) {
		String[] ids = new String[staff.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((SysOrgStaff) staff.get(i)).getStaffId();
		}
		return Arrays.asList(ids);
	}
}
