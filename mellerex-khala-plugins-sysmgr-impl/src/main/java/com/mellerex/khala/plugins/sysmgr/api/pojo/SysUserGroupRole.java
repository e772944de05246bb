/*
 * JPA entity for table sys_user_group_role, one row linking a user group id to a role id under its
 * own id key.
 */
package com.mellerex.khala.plugins.sysmgr.api.pojo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @ClassName: SysUserGroupRole
 * @Description: 用户组与角色关联，表 sys_user_group_role
 */
@Entity
@Table(name = "sys_user_group_role")
public class SysUserGroupRole {

	/**
	 * Key of the link row, separate from the group and role ids it joins.
	 */
	private String id;
	private String userGroupId;
	private String roleId;

	@Id
	@Column(name = "id")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Column(name = "user_group_id")
	public String getUserGroupId() {
		return userGroupId;
	}

	public void setUserGroupId(String userGroupId) {
		this.userGroupId = userGroupId;
	}

	@Column(name = "role_id")
	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
