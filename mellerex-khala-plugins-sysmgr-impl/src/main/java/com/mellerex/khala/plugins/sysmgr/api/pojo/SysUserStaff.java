/*
 * JPA entity for table sys_user_staff. The user id is the primary key, so each user has at most
 * one row here, while one staff id may appear for several users.
 */
package com.mellerex.khala.plugins.sysmgr.api.pojo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @ClassName: SysUserStaff
 * @Description: 用户与员工关联，表 sys_user_staff
 */
@Entity
@Table(name = "sys_user_staff")
public class SysUserStaff {

	private String userID;
	private String staffId;

	@Id
	@Column(name = "user_id")
	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	@Column(name = "staff_id")
	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}
}
