/*
 * Service contract for user groups: unpaged and paged listing, lookup by name, lookup by a raw
 * list of ids, and a save that also takes a SysRole.
 */
package com.mellerex.khala.plugins.sysmgr.api.service;

import java.util.List;

import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.core.api.IBaseService;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysRole;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUserGroup;

/**
 * @ClassName: SysUserGroupService
 * @Description: 用户组信息业务接口
 */
@SuppressWarnings("rawtypes")
public interface SysUserGroupService extends IBaseService<SysUserGroup> {

	List<SysUserGroup> queryUserGroup();

	/**
	 * Overloads the no-argument queryUserGroup with paging and a name filter; pageNum arrives as
	 * text.
	 */
	List<SysUserGroup> queryUserGroup(PageConfig pageConfig, String userGroupName, String pageNum);

	/**
	 * Takes a SysRole alongside the group, so a single call carries both the group and a role.
	 */
	void saveUserGroup(SysUserGroup t, SysRole sysRole);

	List<SysUserGroup> queryUserGroupByName(String userGroupName, PageConfig pageConfig);

	List<SysUserGroup> getUserGroupListById(List userGroupIdList);
}
