/*
 * Service contract for user to user group links, adding a paged query over a raw parameter Map,
 * lookups by user or group id, saving and list deletion to IBaseService for SysUserUserGroup.
 */
package com.mellerex.khala.plugins.sysmgr.api.service;

import java.util.List;
import java.util.Map;

import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.core.api.IBaseService;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUserUserGroup;

/**
 * @ClassName: SysUserUserGroupService
 * @Description: 用户与用户组关联业务接口
 */
@SuppressWarnings("rawtypes")
public interface SysUserUserGroupService extends IBaseService<SysUserUserGroup> {

	/**
	 * Both arguments are untyped or raw, so the keys the map must carry are set by the
	 * implementation.
	 */
	List querylist(Map parameterMap, PageConfig pageConfig);

	Map getUserGroupService(String id);

	void saveList(String userID, String userGroupId);

	String queryById(String userID, String userGroupId);

	List<String> queryByUserId(String id);

	void deleteSysUserServiceList(List<SysUserUserGroup> queryByUserId);

	List<SysUserUserGroup> queryByUserGroupId(String userGroupId);
}
