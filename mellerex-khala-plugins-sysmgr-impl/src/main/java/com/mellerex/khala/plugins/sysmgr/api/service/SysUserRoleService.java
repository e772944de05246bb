/*
 * Service contract for user to role links: save from a user id and role id, find and delete link
 * rows, extract role ids, and fetch full SysRole entities for a user.
 */
package com.mellerex.khala.plugins.sysmgr.api.service;

import java.util.List;

import com.mellerex.khala.core.api.IBaseService;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysRole;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUserRole;

/**
 * @ClassName: SysUserRoleService
 * @Description: 用户与角色关联业务接口
 */
@SuppressWarnings("rawtypes")
public interface SysUserRoleService extends IBaseService<SysUserRole> {

	void saveList(String userID, String roleId);

	List<SysUserRole> queryByUserId(String userID);

	void deleteSysUserRoleList(List<SysUserRole> list);

	List getSysUserRoleIDList(List<SysUserRole> queryByUserId);

	/**
	 * Returns SysRole entities rather than SysUserRole link rows.
	 */
	List<SysRole> queryRoleByUserId(String userId);
}
