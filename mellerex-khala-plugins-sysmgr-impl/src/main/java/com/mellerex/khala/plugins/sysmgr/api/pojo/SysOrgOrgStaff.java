/*
 * JPA entity for table sys_org_org_staff, each row pairing one organisation id with one staff id
 * under its own id key.
 */
package com.mellerex.khala.plugins.sysmgr.api.pojo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @ClassName: SysOrgOrgStaff
 * @Description: 组织机构与员工关联，表 sys_org_org_staff
 */
@Entity
@Table(name = "sys_org_org_staff")
public class SysOrgOrgStaff {

	/**
	 * Key of the link row itself, separate from the two ids it pairs, so the mapping does not stop
	 * the same pair from being stored twice.
	 */
	private String id;
	private String orgId;
	/**
	 * SysOrgDAO matches this value against SysOrgStaff.staffId.
	 */
	private String orgStaffId;

	@Id
	@Column(name = "id")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Column(name = "org_id")
	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	@Column(name = "org_staff_id")
	public String getOrgStaffId() {
		return orgStaffId;
	}

	public void setOrgStaffId(String orgStaffId) {
		this.orgStaffId = orgStaffId;
	}
}
