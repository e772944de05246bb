/*
 * Manages the link rows between users and user groups. Links are created from a comma-separated
 * group id string, looked up by user, by group or by the pair, and deleted one by one by link id.
 * Paged listing and single lookups are passed straight to DAO methods with the same names.
 */
package com.mellerex.khala.plugins.sysmgr.service.impl;

import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.core.data.api.dao.IBaseDao;
import com.mellerex.khala.core.service.impl.BaseServiceImpl;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUserUserGroup;
import com.mellerex.khala.plugins.sysmgr.api.service.SysUserUserGroupService;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysUserUserGroupDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SysUserUserGroupServiceImpl extends BaseServiceImpl<SysUserUserGroup> implements
		SysUserUserGroupService {

	@Autowired
	SysUserUserGroupDAO sysUserUserGroupDAO;

	@Override
	public IBaseDao<SysUserUserGroup> getDao() {
		return this.sysUserUserGroupDAO;
	}

	@Override
	public List querylist(Map parameterMap,PageConfig pageConfig) {
		return sysUserUserGroupDAO.querylist(parameterMap,pageConfig);
	}

	@Override
	public Map getUserGroupService(String id) {
		return sysUserUserGroupDAO.getUserGroupService(id);
	}
	
	/*实现用户与用户组关系的保存
	*userID：当前人员主键Id
	*userGroupId：用户组Id，多个以逗号分隔
	* */
	public void saveList(String userID,String userGroupId)
	{
	   if(userGroupId!=null && userGroupId!="" && !"".equals(userGroupId))
	   {
		   SysUserUserGroup sysUserUserGroup=null;
		  
		   // For example, "g1,g2" saves two links for userID. Pieces are not trimmed or checked
		   // for duplicates, so "g1,g1" saves two identical links.
		   String [] userGroupIds=userGroupId.split(",");
		   for(String id: userGroupIds)
		   {
			   sysUserUserGroup=new SysUserUserGroup();
			   sysUserUserGroup.setUserID(userID);
			   sysUserUserGroup.setUserGroupId(id);
			   sysUserUserGroupDAO.save(sysUserUserGroup);
		   }
		    
	     }

	}
	
	/*实现sys_user_service表的id查询
	* userID：用户主键Id
	* userGroupId:用户组Id
	*  return:返回sys_user_service表的id
	* */
	public String queryById(String userID,String userGroupId)
	{
		// A null group id is turned into an empty string so the query gets a non-null parameter,
		// which matches only links stored with an empty group id.
		if(userGroupId==null || userGroupId=="" || "".equals(userGroupId))
		{
			userGroupId = "";
		}
		String hql ="from SysUserUserGroup s where s.userID=? and s.userGroupId = ?";
		List<SysUserUserGroup> relations = sysUserUserGroupDAO.query(hql, new Object[]{userID, userGroupId});
		// Only the first matching link's id is returned; null means the user has no link to that
		// group.
		return relations.isEmpty() ? null : relations.get(0).getId();
	}
	
	/*根据用户主键ID，查询用户对应的所有用户组
	*id:用户主键Id
	*return：返回用户对应所有的用户组Id
	* */

	@Override
	public List<String> queryByUserId(String id)
	{
		String hql = "from SysUserUserGroup s where s.userID = ?";
		List<SysUserUserGroup> relations = sysUserUserGroupDAO.query(hql, new Object[]{id});
		// Group ids come back in query order, one per link, so repeated links give repeated ids.
		List<String> userGroupIds = new ArrayList<String>();
		for(SysUserUserGroup relation : relations)
		{
			userGroupIds.add(relation.getUserGroupId());
		}
		return userGroupIds;
	}
	
	/*对用户与用户组列表进行批量删除
	*queryByUserId:用户与用户组对象列表
	*return:void
	* */
	@Override    
	public void deleteSysUserServiceList(List<SysUserUserGroup> queryByUserId) {
		// Each link is deleted by its own id in a separate call; an empty list deletes nothing.
		for(SysUserUserGroup sysUserUserGroup :queryByUserId)
		{
			sysUserUserGroupDAO.delete(sysUserUserGroup.getId());
		}
	}  
	
	/*根据用户组主键ID，查询用户对应的所有用户
	*userGroupId：用户组主键Id
	*return：返回一个用户与用户组对象的关系集合
	* */
	public List<SysUserUserGroup> queryByUserGroupId(String userGroupId)
	{
		String hql="from SysUserUserGroup s where s.userGroupId = ?";
		// Returns the link rows rather than users, so callers read getUserID from each row.
		String [] params={userGroupId};
		return sysUserUserGroupDAO.query(hql,params);
	}
}
