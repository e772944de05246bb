/*
 * Exercises the user service and the link services around users. It covers saving and re-saving a
 * user with group, role and staff links, deleting either one group link or the whole user,
 * login-name and password checks, paged search by name and group, and merging roles from active
 * groups.
 */
package com.mellerex.khala.plugins.sysmgr.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.mellerex.khala.common.model.PageList;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysRole;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUser;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUserGroup;
import com.mellerex.khala.plugins.sysmgr.api.service.SysUserGroupService;
import com.mellerex.khala.plugins.sysmgr.api.service.SysUserRoleService;
import com.mellerex.khala.plugins.sysmgr.api.service.SysUserService;
import com.mellerex.khala.plugins.sysmgr.api.service.SysUserStaffService;
import com.mellerex.khala.plugins.sysmgr.api.service.SysUserUserGroupService;
import com.mellerex.khala.plugins.sysmgr.api.util.MD5Alg;

public class SysUserServiceImplTest extends SysmgrTestBase {

	@Autowired
	SysUserService userService;
	@Autowired
	SysUserRoleService userRoleService;
	@Autowired
	SysUserStaffService userStaffService;
	@Autowired
	SysUserUserGroupService userUserGroupService;
	@Autowired
	SysUserGroupService groupService;

	/**
	 * The stored password is the MD5 of the login name, so tests can rebuild it. Group and role
	 * ids are comma-separated strings, null for none.
	 */
	SysUser user(String loginName, String userName, String groupIds, String roleIds) {
		SysUser user = new SysUser();
		user.setLoginName(loginName);
		user.setUserName(userName);
		user.setLoginPassword(MD5Alg.MD5Encrypt(loginName));
		user.setStatus("1");
		user.setStaffId("staff-" + loginName);
		user.setUserGroupId(groupIds);
		user.setRoleId(roleIds);
		userService.saveuser(user);
		return user;
	}

	/**
	 * Returns the generated id of a group named "group" with the given status and role ids.
	 */
	String group(String status, String roleIds) {
		SysUserGroup group = new SysUserGroup();
		group.setUserGroupName("group");
		group.setStatus(status);
		SysRole roles = new SysRole();
		roles.setRoleId(roleIds);
		groupService.saveUserGroup(group, roles);
		return group.getUserGroupId();
	}

	/** 保存用户及其用户组、角色与员工关联，按用户与用户组取关联；再次保存即更新；删除带用户组时只解除关联，不带时删除用户 */
	@Test
	public void saveUpdateAndDelete() {
		SysUser user = user("alice", "Alice", "g1,g2", "r1,r2");
		String id = user.getUserID();
		assertNotNull(id);
		// The staff link is looked up by the user's id.
		assertEquals("staff-alice", userStaffService.get(id).getStaffId());
		assertEquals(new TreeSet<String>(Arrays.asList("g1", "g2")), new TreeSet<String>(userUserGroupService.queryByUserId(id)));
		assertEquals(2, userRoleService.queryByUserId(id).size());
		assertNotNull(userUserGroupService.queryById(id, "g1"));
		assertNull(userUserGroupService.queryById(id, "g3"));

		user.setUserName("Alice B");
		user.setStaffId("s9");
		user.setUserGroupId("g1");
		user.setRoleId("r3");
		// Re-saving updates the user and replaces its staff, group and role links, leaving one
		// role row.
		userService.saveuser(user);
		assertEquals("Alice B", userService.get(id).getUserName());
		assertEquals("s9", userStaffService.get(id).getStaffId());
		assertEquals(Collections.singletonList("g1"), userUserGroupService.queryByUserId(id));
		assertEquals("r3", userRoleService.queryByUserId(id).get(0).getRoleId());
		assertEquals(1, count("sys_user_role"));

		// With a group id only that link goes, the user stays, and the group id is returned.
		assertEquals("g1", userService.deleteUser(id, "g1"));
		assertTrue(userUserGroupService.queryByUserId(id).isEmpty());
		assertNotNull(userService.get(id));
		// Without a group the user, its staff link and its roles are deleted, and "noorg" is
		// returned.
		assertEquals("noorg", userService.deleteUser(id, null));
		assertNull(userService.get(id));
		assertNull(userStaffService.get(id));
		assertEquals(0, count("sys_user_role"));
	}

	/** 登录名校验与密码校验 */
	@Test
	public void verification() {
		String id = user("alice", "Alice", null, null).getUserID();
		// Codes: 400 for an empty name, 500 when another user has it, 0 when free. Passing the
		// user's own id lets its current name pass.
		assertEquals("400", userService.VerifyLoginName("", null).get("code"));
		assertEquals("500", userService.VerifyLoginName("alice", null).get("code"));
		assertEquals("0", userService.VerifyLoginName("bob", null).get("code"));
		assertEquals("0", userService.VerifyLoginName("alice", id).get("code"));

		// The password must already be MD5-hashed. Success returns code 0 with the user as data;
		// plain text, an unknown user or an empty password give -1.
		Map<String, Object> ok = userService.userVerification("alice", MD5Alg.MD5Encrypt("alice"));
		assertEquals(0, ok.get("code"));
		assertEquals(id, ((SysUser) ok.get("data")).getUserID());
		assertEquals(-1, userService.userVerification("alice", "alice").get("code"));
		assertEquals(-1, userService.userVerification("nobody", MD5Alg.MD5Encrypt("nobody")).get("code"));
		assertEquals(-1, userService.userVerification("alice", "").get("code"));
	}

	/** 按姓名与用户组分页查询；用户的角色并入其有效用户组的角色，不重复 */
	@Test
	public void queryByGroupAndRoles() {
		String active = group("1", "r1,r2");
		String inactive = group("0", "r3");
		for (String id : new String[] { "r1", "r2", "r3" }) {
			// Role rows are inserted directly so role lookups can resolve r1 to r3.
			jdbc.update("insert into sys_role (role_id, role_code, status) values (?, ?, '1')", id, "ROLE_" + id);
		}
		String alice = user("alice", "Alice", active + "," + inactive, "r1").getUserID();
		user("bob", "Bob", active, null);
		user("carol", "Carol", null, null);

		// alice and bob are in the active group; page 2 of size 1 holds one of them, giving 2 rows
		// and 2 pages.
		PageList<SysUser> page = (PageList<SysUser>) userService.queryUserByGroup(null, null, active, page(2, 1));
		assertEquals(1, page.size());
		assertEquals(2, page.getPageConfig().getRowCount());
		assertEquals(2, page.getPageConfig().getPageCount());
		// An empty group filter does not restrict the search, so carol, who has no group, is
		// found.
		assertEquals("carol", userService.queryUserByGroup("Car", "", "", page(1, 10)).get(0).getLoginName());
		assertEquals(1, userService.queryUserByGroup("Bo", null, active, page(1, 10)).size());

		List<SysRole> roles = userRoleService.queryRoleByUserId(alice);
		TreeSet<String> ids = new TreeSet<String>();
		for (SysRole role : roles) {
			ids.add(role.getRoleId());
		}
		// r1 comes directly and again from the active group, r2 from that group, and r3 is dropped
		// because its group has status 0, which gives two roles without duplicates.
		assertEquals(2, roles.size());
		assertEquals(new TreeSet<String>(Arrays.asList("r1", "r2")), ids);
	}
}
