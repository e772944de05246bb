/*
 * JPA entity for table sys_org, one row per organisation with parent id, code, name, order, type
 * and status, all held as text. @Id and @Column sit on the getters, so the persistence provider
 * uses property access and reads and writes through these accessors rather than the fields.
 */
package com.mellerex.khala.plugins.sysmgr.api.pojo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @ClassName: SysOrg
 * @Description: 组织机构，表 sys_org
 */
@Entity
@Table(name = "sys_org")
public class SysOrg {

	/**
	 * Primary key; no generation strategy is declared on it here.
	 */
	private String orgId;
	private String parentOrgId;
	private String orgCode;
	private String orgName;
	/**
	 * Held as text, so any ordering on this column sorts as strings, for example "10" before "9".
	 */
	private String orgOrder;
	private String orgType;
	private String status;

	@Id
	@Column(name = "org_id")
	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	@Column(name = "parent_org_id")
	public String getParentOrgId() {
		return parentOrgId;
	}

	public void setParentOrgId(String parentOrgId) {
		this.parentOrgId = parentOrgId;
	}

	@Column(name = "org_code")
	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	@Column(name = "org_name")
	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	@Column(name = "org_order")
	public String getOrgOrder() {
		return orgOrder;
	}

	public void setOrgOrder(String orgOrder) {
		this.orgOrder = orgOrder;
	}

	@Column(name = "org_type")
	public String getOrgType() {
		return orgType;
	}

	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}

	@Column(name = "status")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
