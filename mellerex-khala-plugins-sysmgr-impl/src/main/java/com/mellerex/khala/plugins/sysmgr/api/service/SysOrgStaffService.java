/*
 * Service contract for staff records, adding paged searches by organisation id or organisation
 * name, bulk deletion and organisation-name lookup to IBaseService for SysOrgStaff.
 */
package com.mellerex.khala.plugins.sysmgr.api.service;

import java.util.List;

import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.core.api.IBaseService;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysOrgStaff;

/**
 * @ClassName: SysOrgStaffService
 * @Description: 员工信息业务接口
 */
@SuppressWarnings("rawtypes")
public interface SysOrgStaffService extends IBaseService<SysOrgStaff> {

	/**
	 * Returns a raw List, hence the rawtypes suppression on the interface; SysOrgDAO.sysOrgStaff
	 * takes the same parameters and parses a non-blank pageNum with Integer.parseInt.
	 */
	List sysOrgStaff(PageConfig pageConfig, String orgId, String staffName, String pageNum);

	List<SysOrgStaff> queryList(String orgId);

	void deleteList(List<SysOrgStaff> queryList);

	List<SysOrgStaff> querystaffBySelect(PageConfig pageConfig, String orgName, String staffName, String pageNum);

	SysOrgStaff getById(String id);

	List getOrgStaffName(String staff_id);
}
