/*
 * Service contract for user group to role links: find by group, delete a list, save from a group
 * id and role id, and extract role ids from link rows.
 */
package com.mellerex.khala.plugins.sysmgr.api.service;

import java.util.List;

import com.mellerex.khala.core.api.IBaseService;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUserGroupRole;

/**
 * @ClassName: SysUserGroupRoleService
 * @Description: 用户组与角色关联业务接口
 */
@SuppressWarnings("rawtypes")
public interface SysUserGroupRoleService extends IBaseService<SysUserGroupRole> {

	List<SysUserGroupRole> queryByUserGroupId(String userGroupId);

	void deleteSysUserGroupRoleList(List<SysUserGroupRole> listSysRole);

	/**
	 * roleId is one String even for a list save, so any packing of several ids is defined by the
	 * implementation.
	 */
	void saveList(String userGroupId, String roleId);

	List getSysUserGroupRoleIDList(List<SysUserGroupRole> queryByUserGroupId);
}
