/*
 * JPA entity for table sys_user_group with id, name, status and creation date, all mapped through
 * getter annotations.
 */
package com.mellerex.khala.plugins.sysmgr.api.pojo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @ClassName: SysUserGroup
 * @Description: 用户组信息，表 sys_user_group
 */
@Entity
@Table(name = "sys_user_group")
public class SysUserGroup {

	/**
	 * Primary key; SysUserGroupRole and SysUserUserGroup carry group ids in their user_group_id
	 * columns, and SysUser holds one as a transient value.
	 */
	private String userGroupId;
	private String userGroupName;
	private String status;
	/**
	 * Creation date kept as text, so comparisons on it are string comparisons.
	 */
	private String createDate;

	@Id
	@Column(name = "user_group_id")
	public String getUserGroupId() {
		return userGroupId;
	}

	public void setUserGroupId(String userGroupId) {
		this.userGroupId = userGroupId;
	}

	@Column(name = "user_group_name")
	public String getUserGroupName() {
		return userGroupName;
	}

	public void setUserGroupName(String userGroupName) {
		this.userGroupName = userGroupName;
	}

	@Column(name = "status")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Column(name = "create_date")
	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
