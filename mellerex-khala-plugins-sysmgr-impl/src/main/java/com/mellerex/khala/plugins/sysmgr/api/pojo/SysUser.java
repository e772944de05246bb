/*
 * JPA entity for table sys_user. Seven properties map to columns; staffId, userGroupId and roleId
 * have @Transient getters, so they ride along on the object without touching sys_user. The same
 * kinds of ids are columns of the association entities SysUserStaff, SysUserUserGroup and
 * SysUserRole.
 */
package com.mellerex.khala.plugins.sysmgr.api.pojo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * @ClassName: SysUser
 * @Description: 用户信息，表 sys_user
 */
@Entity
@Table(name = "sys_user")
public class SysUser {

	/**
	 * Property name is userID with a capital D, so HQL paths must say userID, not userId.
	 */
	private String userID;
	private String loginName;
	/**
	 * Holds whatever the setter receives; this class does no hashing.
	 */
	private String loginPassword;
	private String userName;
	private String userEmail;
	private String status;
	private String createDate;
	private String staffId;
	private String userGroupId;
	private String roleId;

	@Id
	@Column(name = "user_id")
	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	@Column(name = "login_name")
	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	@Column(name = "login_password")
	public String getLoginPassword() {
		return loginPassword;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	@Column(name = "user_name")
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Column(name = "user_email")
	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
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

	@Transient
	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	@Transient
	public String getUserGroupId() {
		return userGroupId;
	}

	public void setUserGroupId(String userGroupId) {
		this.userGroupId = userGroupId;
	}

	@Transient
	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
