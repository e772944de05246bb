/*
 * Service contract for organisation-staff links, adding staff-keyed save, delete and lookup
 * methods to the generic IBaseService operations for SysOrgOrgStaff.
 */
package com.mellerex.khala.plugins.sysmgr.api.service;

import java.util.List;

import com.mellerex.khala.core.api.IBaseService;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysOrgOrgStaff;

/**
 * @ClassName: SysOrgOrgStaffService
 * @Description: 组织机构与员工关联业务接口
 */
public interface SysOrgOrgStaffService extends IBaseService<SysOrgOrgStaff> {

	/**
	 * orgIds is a single String, so several ids arrive packed in one value whose format the
	 * implementation defines.
	 */
	void save(String staffId, String orgIds);

	void deleteAll(String staffId);

	List<SysOrgOrgStaff> queryOrgId(String staffId);
}
