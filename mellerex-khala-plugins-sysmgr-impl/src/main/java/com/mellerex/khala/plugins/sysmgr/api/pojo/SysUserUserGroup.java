/*
 * JPA entity linking a user id to a user group id under its own id key. @Table maps it to
 * sys_user_service, and that is the table name native SQL has to use.
 */
package com.mellerex.khala.plugins.sysmgr.api.pojo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @ClassName: SysUserUserGroup
 * @Description: 用户与用户组关联，表 sys_user_service
 */
@Entity
@Table(name = "sys_user_service")
public class SysUserUserGroup {

	/**
	 * Key of the link row, separate from the user and group ids.
	 */
	private String id;
	private String userID;
	private String userGroupId;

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

	@Column(name = "user_group_id")
	public String getUserGroupId() {
		return userGroupId;
	}

	public void setUserGroupId(String userGroupId) {
		this.userGroupId = userGroupId;
	}
}
