/*
 * JPA entity for table sys_org_staff holding a staff id and name; SysOrgDAO filters it by name
 * with a like pattern and by organisation through SysOrgOrgStaff.
 */
package com.mellerex.khala.plugins.sysmgr.api.pojo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @ClassName: SysOrgStaff
 * @Description: 员工信息，表 sys_org_staff
 */
@Entity
@Table(name = "sys_org_staff")
public class SysOrgStaff {

	/**
	 * Primary key, matched by SysOrgOrgStaff.orgStaffId in SysOrgDAO's subquery.
	 */
	private String staffId;
	private String staffName;

	@Id
	@Column(name = "staff_id")
	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	@Column(name = "staff_name")
	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}
}
