/*
 * Manages roles and their links to resources. saveRole inserts or updates a role, then replaces
 * its links by deleting every sys_role_resource row for it and inserting one row per
 * comma-separated resource id. deleteRole removes the links before the role, and the SQL deletes
 * splice the role id in after escapeSqlLiteral doubles quotes and backslashes.
 */
package com.mellerex.khala.plugins.sysmgr.service.impl;

import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.common.utils.type.StringUtils;
import com.mellerex.khala.core.data.api.dao.IBaseDao;
import com.mellerex.khala.core.service.impl.BaseServiceImpl;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysRole;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysRoleResource;
import com.mellerex.khala.plugins.sysmgr.api.service.SysRoleService;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysRoleDAO;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysRoleResourceDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 *
 * @ClassName: SysRoleServiceImpl
 * @Description: 角色模块类
 */
@Service
@Transactional
public class SysRoleServiceImpl extends BaseServiceImpl<SysRole> implements SysRoleService {

	@Autowired
	SysRoleDAO sysRoleDAO;
	
	@Autowired
	SysRoleResourceDAO sysRoleResourceDAO;
	@Override
	public IBaseDao<SysRole> getDao() {
		return sysRoleDAO;
	}

	/**
	 * 查询角色信息
	 */
	@Override
	public List<SysRole> queryRole() {
		String hql ="from SysRole";
		return sysRoleDAO.query(hql ,new Object[]{});
	}

	
	 /**
	 * @Description:分页查询角色列表
     */

	@SuppressWarnings("rawtypes")
	@Transactional(readOnly = true)
	public List listSysRole(Map<String, String[]> parameterMap,
			PageConfig pageConfig) {
		return sysRoleDAO.listSysRole(parameterMap, pageConfig);
	}

	/**
	 * Clears the role's link rows first, so none is left naming the deleted role.
	 */
	@Override
	public void deleteRole(String roleId) {
		String sql = "delete from sys_role_resource where role_id ='"+ escapeSqlLiteral(roleId) +"'";
		sysRoleResourceDAO.ddlSql(sql);
		sysRoleDAO.delete(roleId);
	}

	private static String escapeSqlLiteral(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * 通过roleID 查询获得 List<sysRole>
	 */
	@Override
	public List<SysRole> getUserRoleListById(List roleIDList) { 
		List<SysRole> list= new ArrayList<SysRole>();
		for(int i=0;i<roleIDList.size();i++){
			SysRole sysRole =  sysRoleDAO.get((String)roleIDList.get(i));
			list.add(sysRole);	
		}
		return list;
	}

	@Override
	public String getRoleCode(String role_name) {
		return sysRoleDAO.getRoleCode(role_name);
	}

	@Override
	public void saveRole(SysRole t) {
		// A non-empty id updates; otherwise an empty id is set to null and the role code is
		// derived from the name before saving.
		if(t.getRoleId() != null && !"".equals(t.getRoleId())){
			sysRoleDAO.update(t);//更新操作
		}else{
			t.setRoleId(null);
			t.setRoleCode(getRoleCode(t.getRoleName()));
			sysRoleDAO.save(t);//保存操作
		}
		// Reads the id from t after save, so a new role's id must be on t by then; the old links
		// go even when no new ones follow.
		String sql = "delete from sys_role_resource where role_id ='"+ escapeSqlLiteral(t.getRoleId()) +"'";
		sysRoleResourceDAO.ddlSql(sql);
		if(!StringUtils.isBlank(t.getResourceId())){
			//循环加入权限
			for(String resourceId : t.getResourceId().split(",")){
				SysRoleResource sysRoleResource = new SysRoleResource();
				sysRoleResource.setRoleId(t.getRoleId());
				sysRoleResource.setResourceId(resourceId);
				sysRoleResource.setStatus("1");
				sysRoleResourceDAO.save(sysRoleResource);
			}
		}
		
	}
}
