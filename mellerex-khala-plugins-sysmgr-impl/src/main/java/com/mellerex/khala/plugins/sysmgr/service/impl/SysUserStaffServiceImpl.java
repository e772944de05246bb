/*
 * Reads and removes staff links, which are rows joining a user id to a staff id. Lookups go by
 * staff id, deletion goes by each row's user id, and staffIdnull keeps the rows but blanks their
 * staff id.
 */
package com.mellerex.khala.plugins.sysmgr.service.impl;

import com.mellerex.khala.core.data.api.dao.IBaseDao;
import com.mellerex.khala.core.service.impl.BaseServiceImpl;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUserStaff;
import com.mellerex.khala.plugins.sysmgr.api.service.SysUserStaffService;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysUserStaffDAO;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SysUserStaffServiceImpl extends
		BaseServiceImpl<SysUserStaff> implements SysUserStaffService {
	
	@Autowired
	SysUserStaffDAO sysUserStaffDAO;
	
    @Override
    public IBaseDao<SysUserStaff> getDao() {
	return sysUserStaffDAO;
	}
   
    /**
	 * 实现根据工号主键的查询
	 * 
	 * @param staffId 工号主键
	 * 
	 * @return List<SysUserStaff> 返回符合条件的工号集合
	 */
    @Override
    public List<SysUserStaff> queryByStaffId(String staffId){
    	String hql = "from SysUserStaff s where s.staffId = ?";
    	// Returns every link for the staff id, so one staff id can map to several users.
    	return sysUserStaffDAO.query(hql,new Object[]{staffId});
   }
    
    /**
	 * 实现对工号的批量删除
	 * 
	 * @param list List<SysUserStaff> 工号对象的集合
	 * 
	 * @return void
	 */    

  public void delteList(List<SysUserStaff> list){
	   // Deletes each row by its userID, one call per element; an empty list deletes nothing.
	   for(SysUserStaff sysUserStaff:list)
		   delete(sysUserStaff.getUserID());
 }
   
  /**
	 * 实现对用户工号的间接删除
	 * 
	 * @param list List<SysUserStaff> 工号对象的集合
	 * 
	 * @return void
	 * 
	 */
  @Override
  public void staffIdnull(List<SysUserStaff> list){
	  for(SysUserStaff sysUserStaff:list){
	    // The row and its user id stay in place; only the staff id is set to an empty string
	    // before each row is updated on its own.
	    sysUserStaff.setStaffId("");
	    update(sysUserStaff);
	  }
  }

}
