/*
 * JPA entity for table sys_role with id, code, name, description and status columns. resourceId is
 * marked @Transient on its getter, so it travels on the object but is never read from or written
 * to the table.
 */
package com.mellerex.khala.plugins.sysmgr.api.pojo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * @ClassName: SysRole
 * @Description: 角色信息，表 sys_role
 */
@Entity
@Table(name = "sys_role")
public class SysRole {

	private String roleId;
	/**
	 * SysRoleDAO.getRoleCode builds values for this column in the form ROLE_NAME or ROLE_NAME_n.
	 */
	private String roleCode;
	private String roleName;
	private String roleDesc;
	private String status;
	private String resourceId;

	@Id
	@Column(name = "role_id")
	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	@Column(name = "role_code")
	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	@Column(name = "role_name")
	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	@Column(name = "role_desc")
	public String getRoleDesc() {
		return roleDesc;
	}

	public void setRoleDesc(String roleDesc) {
		this.roleDesc = roleDesc;
	}

	@Column(name = "status")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Transient
	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
}
