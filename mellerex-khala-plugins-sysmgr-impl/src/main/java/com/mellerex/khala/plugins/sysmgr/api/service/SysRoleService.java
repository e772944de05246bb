/*
 * Service contract for roles: listing, paged filtering by request parameters, deletion, lookup by
 * a list of ids, code generation and saving, on top of IBaseService for SysRole.
 */
package com.mellerex.khala.plugins.sysmgr.api.service;

import java.util.List;
import java.util.Map;

import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.core.api.IBaseService;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysRole;

/**
 * @ClassName: SysRoleService
 * @Description: 角色业务接口
 */
@SuppressWarnings("rawtypes")
public interface SysRoleService extends IBaseService<SysRole> {

	List<SysRole> queryRole();

	/**
	 * SysRoleDAO.listSysRole takes the same parameter map and page config.
	 */
	List listSysRole(Map<String, String[]> parameterMap, PageConfig pageConfig);

	void deleteRole(String roleId);

	List<SysRole> getUserRoleListById(List roleIDList);

	/**
	 * SysRoleDAO.getRoleCode has the same shape and builds unique ROLE_ codes from a role name.
	 */
	String getRoleCode(String role_name);

	void saveRole(SysRole t);
}
