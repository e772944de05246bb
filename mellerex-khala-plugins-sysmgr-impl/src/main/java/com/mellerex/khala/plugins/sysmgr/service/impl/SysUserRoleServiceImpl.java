/*
 * Maintains direct links between users and roles and works out a user's effective active roles.
 * Link rows are created from comma-separated role id strings and removed one by one by link id.
 * queryRoleByUserId combines the roles assigned to the user with the roles reached through the
 * user's active groups, and keeps each role id once.
 */
package com.mellerex.khala.plugins.sysmgr.service.impl;

import com.mellerex.khala.core.data.api.dao.IBaseDao;
import com.mellerex.khala.core.service.impl.BaseServiceImpl;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysRole;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUserRole;
import com.mellerex.khala.plugins.sysmgr.api.service.SysUserRoleService;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysRoleDAO;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysUserRoleDAO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SysUserRoleServiceImpl  extends BaseServiceImpl<SysUserRole> implements SysUserRoleService{

	  @Autowired
	  SysUserRoleDAO sysUserRoleDAO;

	  @Autowired
	  SysRoleDAO  sysRoleDAO;

	@Override
	public IBaseDao<SysUserRole> getDao() {
		return sysUserRoleDAO;
	}

	
	public void saveList(String userID,String roleId)
	{
	   if(roleId!=null && roleId!="" && !"".equals(roleId))
	   {
		   SysUserRole sysUserRole=null;
		  
		   // For example, "r1,r2" yields two link rows. Split keeps inner empty pieces, so
		   // "r1,,r2" also saves a row with an empty role id, while trailing commas are dropped.
		   String [] roleIds=roleId.split(",");
		   for(String id: roleIds)
		   {
			   sysUserRole=new SysUserRole();
			   sysUserRole.setUserID(userID);
			   sysUserRole.setRoleId(id);

			   sysUserRoleDAO.save(sysUserRole);
		   }
		    
	     }
	}


	  public List<SysUserRole> queryByUserId(String userID)
	  {
	     String hql="from SysUserRole s where s.userID = ?";
	     String [] params = {userID};
	     return sysUserRoleDAO.query(hql,params);
	  }

	  public void deleteSysUserRoleList(List<SysUserRole> list)
      {
	    for(SysUserRole sysUserRole: list)
		   sysUserRoleDAO.delete(sysUserRole.getId());

	   }

	/**
	 * Returns the role ids in the order of the given links, duplicates included.
	 */
	public List getSysUserRoleIDList(List<SysUserRole> queryByUserId) {
		List list=new ArrayList();
		for(SysUserRole sysUserRole:queryByUserId)
			list.add(sysUserRole.getRoleId());
		return list;
	}

	@Override
	public List<SysRole> queryRoleByUserId(String userId) {
		// First set: the active roles (status '1') linked directly to the user.
		String hql ="from SysRole where roleId in (select roleId from SysUserRole where userID=? ) and status='1'";
		List<SysRole> userRoles=sysRoleDAO.query(hql,new Object[]{userId});
		// Second set: the active roles linked to any active group the user belongs to. Grouping by
		// sugr.roleId yields each role id at most once.
		List<SysRole> userGroupRoles=sysRoleDAO.query("from SysRole where  status='1' and roleId in (select sugr.roleId from SysUserUserGroup sus,SysUserGroupRole sugr,SysUserGroup sug where sug.status='1' and sus.userGroupId=sug.userGroupId and sus.userGroupId=sugr.userGroupId and sus.userID=? group by sugr.roleId )",
				new Object[]{userId});
		// 合并用户组角色，已存在的角色不重复添加
		for(SysRole sysRole:userGroupRoles){
			// Each group role is scanned against the direct roles, so a role reached both ways
			// appears once. For example, direct [A,B] and group [B,C] give [A,B,C].
			boolean isNew=true;
			for(SysRole userRole:userRoles)
			{
				if(userRole.getRoleId().equals(sysRole.getRoleId())){
					isNew=false;
				}
			}
			if(isNew)
			{
				userRoles.add(sysRole);
			}
		}
		return userRoles;
	}

}
