/*
 * Service contract for role-resource links, adding a raw list of resource ids for one role and a
 * String-keyed map of String lists to IBaseService for SysRoleResource.
 */
package com.mellerex.khala.plugins.sysmgr.api.service;

import java.util.List;
import java.util.Map;

import com.mellerex.khala.core.api.IBaseService;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysRoleResource;

/**
 * @ClassName: SysRoleResourceService
 * @Description: 角色权限关联业务接口
 */
@SuppressWarnings("rawtypes")
public interface SysRoleResourceService extends IBaseService<SysRoleResource> {

	List listResourceIds(String roleId);

	Map<String, List<String>> getAllRoleResource();
}
