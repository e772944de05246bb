/*
 * Maintains links between user groups and roles: queryByUserGroupId lists a group's links,
 * getSysUserGroupRoleIDList extracts their role ids, deleteSysUserGroupRoleList removes given
 * links one by one, and saveList inserts one link per comma-separated role id. saveList only
 * inserts, so a group's existing links stay unless they are deleted first.
 */
package com.mellerex.khala.plugins.sysmgr.service.impl;

import com.mellerex.khala.core.data.api.dao.IBaseDao;
import com.mellerex.khala.core.service.impl.BaseServiceImpl;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUserGroupRole;
import com.mellerex.khala.plugins.sysmgr.api.service.SysUserGroupRoleService;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysUserGroupRoleDAO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/***
 *
 * @ClassName: SysUserGroupRoleServiceImpl
 * @Description: 用户群组角色关联类
 */
@Service
@Transactional
public class SysUserGroupRoleServiceImpl extends BaseServiceImpl<SysUserGroupRole> implements SysUserGroupRoleService {
	
	@Autowired
	SysUserGroupRoleDAO sysUserGroupRoleDAO;

	@Override
	public IBaseDao<SysUserGroupRole> getDao() {
		return sysUserGroupRoleDAO;
	}

	@Override
	public List<SysUserGroupRole> queryByUserGroupId(String userGroupId) {
		String hql = "from SysUserGroupRole s where s.userGroupId = ?";
		String[] params = new String[] { userGroupId };
		return sysUserGroupRoleDAO.query(hql, params);
	}

	@Override
	public void deleteSysUserGroupRoleList(List<SysUserGroupRole> listSysRole) {
		for (SysUserGroupRole sysUserGroupRole : listSysRole) {
			sysUserGroupRoleDAO.delete(sysUserGroupRole.getId());
		}
	}

	@Override
	public void saveList(String userGroupId, String roleId) {
		// A null or empty roleId saves nothing.
		if (roleId == null || roleId == "" || "".equals(roleId)) {
			return;
		}
		SysUserGroupRole sysUserGroupRole = null;
		// "r1,r2" gives two links for userGroupId, one for each role.
		String[] roleIds = roleId.split(",");
		for (String id : roleIds) {
			sysUserGroupRole = new SysUserGroupRole();
			sysUserGroupRole.setUserGroupId(userGroupId);
			sysUserGroupRole.setRoleId(id);
			sysUserGroupRoleDAO.save(sysUserGroupRole);
		}
	}

	/**
	 * Keeps input order and duplicates, one role id per link.
	 */
	public List getSysUserGroupRoleIDList(List<SysUserGroupRole> queryByUserGroupId) {
		List list = new ArrayList();
		for (SysUserGroupRole sysUserGroupRole : queryByUserGroupId) {
			list.add(sysUserGroupRole.getRoleId());
		}
		return list;
	}

}
