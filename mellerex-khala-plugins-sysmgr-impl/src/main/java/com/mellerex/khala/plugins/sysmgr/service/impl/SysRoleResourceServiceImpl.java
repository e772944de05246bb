/*
 * Reads links between roles and resources: listResourceIds gathers the resource ids bound to one
 * role through an HQL query, and getAllRoleResource returns the DAO's map of those links.
 */
package com.mellerex.khala.plugins.sysmgr.service.impl;

import com.mellerex.khala.core.data.api.dao.IBaseDao;
import com.mellerex.khala.core.service.impl.BaseServiceImpl;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysRoleResource;
import com.mellerex.khala.plugins.sysmgr.api.service.SysRoleResourceService;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysResourceDAO;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysRoleResourceDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/***
 *
 * @ClassName: SysRoleResourceServiceImpl
 * @Description: 角色权限关联
 */
@Service
@Transactional
public class SysRoleResourceServiceImpl extends BaseServiceImpl<SysRoleResource> implements SysRoleResourceService{

	@Autowired
	SysRoleResourceDAO sysRoleResourceDAO;
	@Autowired
	SysResourceDAO sysResourceDAO;
	
	@Override
	public IBaseDao<SysRoleResource> getDao() {
		return sysRoleResourceDAO;
	}

	/**
	 * 通过角色id查询与角色绑定的的权限
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List  listResourceIds(String roleId) {
		// Yields one id per link row, duplicates kept; a role with no links gives an empty list.
		String hql="from SysRoleResource s where s.roleId = ?";
		List<SysRoleResource> roleResources = sysRoleResourceDAO.query(hql, new String[]{roleId});
		List resourceIds = new ArrayList();
		for(SysRoleResource sysRoleResource :roleResources ){
			resourceIds.add(sysRoleResource.getResourceId());
		}
		return resourceIds;
	}

	@Override
	public Map<String, List<String>> getAllRoleResource() {
		return sysRoleResourceDAO.getAllRoleResource();
	}

}
