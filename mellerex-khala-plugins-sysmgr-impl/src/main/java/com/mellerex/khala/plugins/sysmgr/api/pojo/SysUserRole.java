/*
 * JPA entity for table sys_user_role, one row linking a user id to a role id under its own id key.
 */
package com.mellerex.khala.plugins.sysmgr.api.pojo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @ClassName: SysUserRole
 * @Description: 用户与角色关联，表 sys_user_role
 */
@Entity
@Table(name = "sys_user_role")
public class SysUserRole {

	private String id;
	/**
	 * Named userID with a capital D, like SysUser, so HQL paths use userID.
	 */
	private String userID;
	private String roleId;

	@Id
	@Column(name = "id")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Column(name = "user_id")
	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	@Column(name = "role_id")
	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
