/*
 * JPA entity for table sys_resource: a resource with parent id, name, path, description, type,
 * group, status and creation date, all kept as text and mapped through getter annotations.
 * toString writes six of these fields as one comma-joined line in the column order that
 * SysResourceDAO.saveUpload reads, but it writes the parent as its id and the type and status as
 * stored codes.
 */
package com.mellerex.khala.plugins.sysmgr.api.pojo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @ClassName: SysResource
 * @Description: 系统资源，表 sys_resource
 */
@Entity
@Table(name = "sys_resource")
public class SysResource {

	/**
	 * Primary key; no generation strategy is declared on it here.
	 */
	private String resourceId;
	private String parentResourceId;
	private String resourceName;
	private String resourcePath;
	private String resourceDesc;
	private String resourceType;
	/**
	 * Starts as an empty string rather than null, so a new resource saved without setResourceGroup
	 * stores "" in resource_group; an explicit setResourceGroup(null) still stores null.
	 */
	private String resourceGroup = "";
	private String status;
	/**
	 * Kept as text, so its format is whatever the writer supplies.
	 */
	private String createDate;

	@Id
	@Column(name = "resource_id")
	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	@Column(name = "parent_resource_id")
	public String getParentResourceId() {
		return parentResourceId;
	}

	public void setParentResourceId(String parentResourceId) {
		this.parentResourceId = parentResourceId;
	}

	@Column(name = "resource_name")
	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	@Column(name = "resource_path")
	public String getResourcePath() {
		return resourcePath;
	}

	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	@Column(name = "resource_desc")
	public String getResourceDesc() {
		return resourceDesc;
	}

	public void setResourceDesc(String resourceDesc) {
		this.resourceDesc = resourceDesc;
	}

	@Column(name = "resource_type")
	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	@Column(name = "resource_group")
	public String getResourceGroup() {
		return resourceGroup;
	}

	public void setResourceGroup(String resourceGroup) {
		this.resourceGroup = resourceGroup;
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

	/**
	 * @Description: 导出的一行 CSV：上级模块,资源名称,资源路径,描述,权限资源,状态
	 */
	@Override
	public String toString() {
		// Fields are joined as they stand, with no quoting; a null field appears as the text null.
		// resourceGroup and createDate are left out.
		return parentResourceId + "," + resourceName + "," + resourcePath + "," + resourceDesc + ","
				+ resourceType + "," + status;
	}
}
