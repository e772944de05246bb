/*
 * Manages user group records on top of the generic base service and builds HQL strings for the
 * group DAO. Name filters are wrapped in percent signs so they match anywhere in the name. Saving
 * a group also rewrites its role links through the group-role service. Those links are written
 * after the group itself is saved or updated, so the group id they carry is already assigned.
 */
package com.mellerex.khala.plugins.sysmgr.service.impl;

import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.common.utils.uuid.IDGenerator;
import com.mellerex.khala.core.data.api.dao.IBaseDao;
import com.mellerex.khala.core.service.impl.BaseServiceImpl;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysRole;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUserGroup;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUserGroupRole;
import com.mellerex.khala.plugins.sysmgr.api.service.SysUserGroupRoleService;
import com.mellerex.khala.plugins.sysmgr.api.service.SysUserGroupService;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysUserGroupDAO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用户组信息业务实现类
 */
@Service
@Transactional
public class SysUserGroupServiceImpl extends
		BaseServiceImpl<SysUserGroup> implements
		SysUserGroupService {

	@Autowired
	SysUserGroupDAO sysUserGroupDAO;

	@Autowired
	SysUserGroupRoleService sysUserGroupRoleService;
	
	@Override
	public IBaseDao<SysUserGroup> getDao() {
		return sysUserGroupDAO;
	}

	/**
	 * 实现用户组的信息查询集合
	 * 
	 * @return List<SysUserGroup> 返回一个用户组信息的集合
	 */
    @Override
	public List<SysUserGroup> queryUserGroup(){
		String hql = "from SysUserGroup";
		return sysUserGroupDAO.query(hql);
	}

	public List<SysUserGroup> queryUserGroup(PageConfig pageConfig,String userGroupName ,String pageNum){
		if(userGroupName == null || "".equals(userGroupName) || userGroupName == ""){
			userGroupName = "";
		}
	    // The page size is fixed at five here and overrides whatever the caller set. A blank
	    // pageNum keeps the page number already in pageConfig, and a non-numeric one throws
	    // NumberFormatException.
	    pageConfig.setPageSize(5);
		if(pageNum != null && !"".equals(pageNum)){
			pageConfig.setPageNum(Integer.parseInt(pageNum));
		}
		String hql = "from SysUserGroup where user_group_name like ?";
		// For example, the name "ad" becomes the parameter "%ad%", and an empty name becomes "%%",
		// which matches every non-null name.
		return sysUserGroupDAO.queryPage(hql, pageConfig, new Object[]{"%"+userGroupName+"%"});
	}

	/**
	 *保存用户组信息
	 * 
	 * @return void
	 */
	@Override
	public void saveUserGroup(SysUserGroup t , SysRole sysRole) {
		//设置创建时间
		if(t.getUserGroupId()==null)
		{
			// Only new groups get a creation date, formatted to day precision as yyyy-MM-dd.
			DateFormat dateFormat =new SimpleDateFormat(
			"yyyy-MM-dd");
	 		t.setCreateDate(dateFormat.format(new Date()));
		}
		
		//保存用户组，修改时先删除原有的角色关联
		if(t.getUserGroupId()==null){
			t.setUserGroupId(IDGenerator.generateID());
	 		save(t);
		  }else{
		    
			 // On edit, the existing role links are removed before the new ones are saved below,
			 // so the group ends up with only the roles in sysRole rather than old plus new.
			 List<SysUserGroupRole> listSysRole = sysUserGroupRoleService.queryByUserGroupId(t.getUserGroupId());
			 sysUserGroupRoleService.deleteSysUserGroupRoleList(listSysRole);
			 // The stored creation date is copied onto the incoming object so that update does not
			 // overwrite it with whatever the caller's object holds.
			 SysUserGroup sysUserGroup=get(t.getUserGroupId());
			 t.setCreateDate(sysUserGroup.getCreateDate());
			 update(t);
		    }
			// This runs for both branches, so sysRole must be non-null, and its roleId is passed
			// unchanged to the group-role service.
			sysUserGroupRoleService.saveList(t.getUserGroupId(),sysRole.getRoleId());
		  }
		

    /**
	 * 查询用户组信息
	 * 
	 * @param userGroupName 用户组名称
	 * @param pageConfig 分页查询条件对象
	 *  
	 * @return List<SysUserGroup> 返回用户组列表 
	 */		
	public List<SysUserGroup> queryUserGroupByName(String userGroupName,PageConfig pageConfig){
		if(userGroupName == null){
			userGroupName = "";
		}
		String hql = "from SysUserGroup s where s.userGroupName like ?";
		// Unlike the paged overload above, this keeps the caller's page size and filters on the
		// mapped property userGroupName.
		return sysUserGroupDAO.queryPage(hql, pageConfig, new Object[]{"%"+userGroupName+"%"});
	  }

	 /** 
	 * 根据用户组ID查询获取用户组
	 * 
	 * @param userGroupIdList 用户组主键集合
	 *  
	 * @return List<SysUserGroup> 返回用户组列表 
	 */	  
	
	@Override
	public List<SysUserGroup> getUserGroupListById(List userGroupIdList) {
		List<SysUserGroup> list = new ArrayList<SysUserGroup>();
		// Entries are cast to String and each id is fetched with its own DAO call, so the result
		// keeps the input order and has one entry per id.
		for(int i=0;i<userGroupIdList.size();i++){
			SysUserGroup sysUserGroup=sysUserGroupDAO.get((String) userGroupIdList.get(i));
			list.add(sysUserGroup);
		}
		return list;
	} 
}
