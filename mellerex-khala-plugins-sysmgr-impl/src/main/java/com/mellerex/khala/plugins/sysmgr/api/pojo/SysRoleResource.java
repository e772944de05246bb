/*
 * JPA entity for table sys_role_resource, one row linking a role id to a resource id, with its own
 * id key and a status column.
 */
package com.mellerex.khala.plugins.sysmgr.api.pojo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @ClassName: SysRoleResource
 * @Description: 角色与资源关联，表 sys_role_resource
 */
@Entity
@Table(name = "sys_role_resource")
public class SysRoleResource {

	/**
	 * Key of the link row, separate from the role and resource ids.
	 */
	private String id;
	private String roleId;
	private String resourceId;
	private String status;

	@Id
	@Column(name = "id")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Column(name = "role_id")
	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	/**
	 * SysResourceDAO.getResourceNameById joins this column to SysResource.resourceId to list the
	 * resource names for a role.
	 */
	@Column(name = "resource_id")
	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	@Column(name = "status")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
