/*
 * Exercises the role and user-group services. It covers saving roles with comma-separated resource
 * ids, deriving unique role codes from names, replacing links on re-save, deleting roles with
 * their links and paged search. For user groups it covers create versus update and queries by
 * name, status and id.
 */
package com.mellerex.khala.plugins.sysmgr.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.mellerex.khala.common.model.PageList;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysRole;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUserGroup;
import com.mellerex.khala.plugins.sysmgr.api.service.SysRoleResourceService;
import com.mellerex.khala.plugins.sysmgr.api.service.SysRoleService;
import com.mellerex.khala.plugins.sysmgr.api.service.SysUserGroupRoleService;
import com.mellerex.khala.plugins.sysmgr.api.service.SysUserGroupService;

public class SysRoleServiceImplTest extends SysmgrTestBase {

	@Autowired
	SysRoleService roleService;
	@Autowired
	SysRoleResourceService roleResourceService;
	@Autowired
	SysUserGroupService groupService;
	@Autowired
	SysUserGroupRoleService groupRoleService;

	/**
	 * saveRole fills in the id and code on the passed object, which the tests read back.
	 */
	SysRole role(String id, String name, String resourceIds) {
		SysRole role = new SysRole();
		role.setRoleId(id);
		role.setRoleName(name);
		role.setStatus("1");
		role.setResourceId(resourceIds);
		roleService.saveRole(role);
		return role;
	}

	/** 角色保存逗号分隔的资源，新角色由名称得到编码；再次保存替换资源；删除角色同时删除其资源关联；分页查询 */
	@Test
	public void saveListAndDeleteRoles() {
		// An empty id counts as new, so an id is assigned and Editor yields code ROLE_EDITOR.
		SysRole role = role("", "Editor", "res1,res2");
		assertNotNull(role.getRoleId());
		assertEquals("ROLE_EDITOR", role.getRoleCode());
		assertEquals(new TreeSet<Object>(Arrays.asList("res1", "res2")),
				new TreeSet<Object>(roleResourceService.listResourceIds(role.getRoleId())));
		// editor upper-cases to the same code, so _1 is appended; null resource ids save no links.
		assertEquals("ROLE_EDITOR_1", role(null, "editor", null).getRoleCode());

		// Re-saving keeps the role's code and replaces its resource links with res3 alone.
		role.setResourceId("res3");
		roleService.saveRole(role);
		assertEquals("ROLE_EDITOR", roleService.get(role.getRoleId()).getRoleCode());
		assertEquals(Collections.singletonList("res3"), roleResourceService.listResourceIds(role.getRoleId()));

		role(null, "Viewer", null);
		Map<String, String[]> params = new HashMap<String, String[]>();
		params.put("roleName", new String[] { "edit" });
		// The fragment edit matches both Editor and editor; with one per page, a single row comes
		// back and the row count is 2.
		PageList<?> page = (PageList<?>) roleService.listSysRole(params, page(1, 1));
		assertEquals(1, page.size());
		assertEquals(2, page.getPageConfig().getRowCount());
		assertEquals(3, roleService.listSysRole(new HashMap<String, String[]>(), page(1, 10)).size());

		roleService.deleteRole(role.getRoleId());
		assertNull(roleService.get(role.getRoleId()));
		assertTrue(roleResourceService.listResourceIds(role.getRoleId()).isEmpty());
		// No link rows remain, since the other two roles were saved without resources.
		assertEquals(0, count("sys_role_resource"));
	}

	/** 用户组与其角色保存，再次保存为更新；用户组查询 */
	@Test
	public void saveAndQueryGroups() {
		SysUserGroup group = new SysUserGroup();
		group.setUserGroupName("Ops");
		group.setStatus("1");
		SysRole roles = new SysRole();
		// Group role ids travel as one comma-separated string in roleId.
		roles.setRoleId("r1,r2");
		groupService.saveUserGroup(group, roles);
		String id = group.getUserGroupId();
		String created = groupService.get(id).getCreateDate();
		assertNotNull(created);
		assertEquals(2, groupRoleService.queryByUserGroupId(id).size());

		SysUserGroup again = new SysUserGroup();
		again.setUserGroupId(id);
		again.setUserGroupName("Ops team");
		again.setStatus("1");
		roles.setRoleId("r3");
		// The same group id makes this an update: the name changes, the create date stays and the
		// roles become r3 only.
		groupService.saveUserGroup(again, roles);
		assertEquals("Ops team", groupService.get(id).getUserGroupName());
		assertEquals(created, groupService.get(id).getCreateDate());
		assertEquals(Collections.singletonList("r3"),
				groupRoleService.getSysUserGroupRoleIDList(groupRoleService.queryByUserGroupId(id)));

		SysUserGroup other = new SysUserGroup();
		other.setUserGroupName("Sales");
		// An empty SysRole saves the group with no role links.
		groupService.saveUserGroup(other, new SysRole());
		assertEquals(2, groupService.queryUserGroup().size());
		// Matches the name fragment Ops against "Ops team" and status 1.
		assertEquals(id, groupService.queryUserGroup(page(1, 10), "Ops", "1").get(0).getUserGroupId());
		assertEquals(1, groupService.queryUserGroupByName("Sal", page(1, 10)).size());
		assertEquals("Sales", groupService.getUserGroupListById(Arrays.asList(other.getUserGroupId())).get(0)
				.getUserGroupName());
	}
}
