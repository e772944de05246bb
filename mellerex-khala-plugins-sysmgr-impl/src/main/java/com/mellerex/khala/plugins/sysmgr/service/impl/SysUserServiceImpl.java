/*
 * Handles user accounts and the link rows that tie each user to staff, groups and roles. Saving a
 * user writes the user and its staff link, then replaces every group and role link with those
 * listed in the entity's comma-separated userGroupId and roleId fields. Deletion either removes
 * the user with all its links or, when a group is given, only detaches the user from that group.
 * The other methods page through users with name filters, check that a login name is free, and
 * match a login name and password against stored users.
 */
package com.mellerex.khala.plugins.sysmgr.service.impl;

import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.common.utils.type.StringUtils;
import com.mellerex.khala.core.data.api.dao.IBaseDao;
import com.mellerex.khala.core.service.impl.BaseServiceImpl;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUser;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUserRole;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUserStaff;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUserUserGroup;
import com.mellerex.khala.plugins.sysmgr.api.service.SysUserRoleService;
import com.mellerex.khala.plugins.sysmgr.api.service.SysUserService;
import com.mellerex.khala.plugins.sysmgr.api.service.SysUserStaffService;
import com.mellerex.khala.plugins.sysmgr.api.service.SysUserUserGroupService;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysRoleDAO;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysUserDAO;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysUserRoleDAO;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysUserStaffDAO;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysUserUserGroupDAO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SysUserServiceImpl extends BaseServiceImpl<SysUser> implements
		SysUserService {

	@Autowired
	SysUserDAO sysUserDAO;

	@Autowired
	SysRoleDAO sysRoleDAO;

	@Autowired
	SysUserRoleDAO sysUserRoleDAO;

	@Autowired
	SysUserStaffDAO sysUserStaffDAO;

	@Autowired
	SysUserUserGroupDAO sysUserUserGroupDAO;

	@Autowired
	SysUserRoleService sysUserRoleService;

	@Autowired
	SysUserUserGroupService sysUserUserGroupService;

	@Autowired
	SysUserStaffService sysUserStaffService;

	@Override
	public IBaseDao<SysUser> getDao() {
		return this.sysUserDAO;
	}

	/**
	 * 实现用户信息的列表查询
	 * 
	 * @return List<SysUser> 返回一个用户信息的集合
	 */
	@Override
	public List<SysUser> queryUser() {
		String hql = "from SysUser";
		// Passes null as the parameter array because the query has no placeholders.
		return sysUserDAO.query(hql, null);
	}

	/**
	 * 实现删除用户信息
	 * 
	 * @param userID
	 *            用户主键
	 * @param userGroupId
	 *            用户组ID
	 * @return String 返回string字符串
	 */
	@Override
	public String deleteUser(String userID, String userGroupId) {
		// With no group given, the user is removed entirely. Role links and group links go first,
		// then the staff row if one exists, and the user last.
		if (StringUtils.isEmpty(userGroupId)) {
			List<SysUserRole> userRoles = sysUserRoleDAO.query(
					"from SysUserRole s where s.userID = ?",
					new Object[] { userID });
			for (SysUserRole userRole : userRoles) {
				sysUserRoleDAO.delete(userRole.getId());
			}
			List<SysUserUserGroup> userGroups = sysUserUserGroupDAO.query(
					"from SysUserUserGroup s where s.userID = ?",
					new Object[] { userID });
			for (SysUserUserGroup userGroup : userGroups) {
				sysUserUserGroupDAO.delete(userGroup.getId());
			}
			// The staff row is looked up by the user id, and checking first avoids deleting a row
			// that is absent.
			if (null != sysUserStaffDAO.get(userID)) {
				sysUserStaffDAO.delete(userID);
			}
			sysUserDAO.delete(userID);
			// The literal "noorg" tells the caller that no group was involved; otherwise the given
			// group id is returned.
			return "noorg";
		} else {
			// With a group given, only that one user-group link is removed. The user, its roles
			// and its other group memberships stay.
			List<SysUserUserGroup> userGroups = sysUserUserGroupDAO.query(
					"from SysUserUserGroup s where s.userID = ? and s.userGroupId = ?",
					new Object[] { userID, userGroupId });
			for (SysUserUserGroup userGroup : userGroups) {
				sysUserUserGroupDAO.delete(userGroup.getId());
			}
			return userGroupId;
		}
	}

	/**
	 * 实现保存/修改用户信息
	 * 
	 * @param t
	 *            SysUser实体类对象
	 * @return void
	 */
	@Override
	public void saveuser(SysUser t) {
		try {
			// The staff row's userID is read from t after save or update, so any id assigned
			// during the save is used.
			SysUserStaff sysUserStaff = new SysUserStaff();
			sysUserStaff.setStaffId(t.getStaffId());
			// A non-empty userID selects update, while a null or empty one selects insert.
			if (t.getUserID() != null && !"".equals(t.getUserID())) {
				super.update(t);
				sysUserStaff.setUserID(t.getUserID());
				sysUserStaffDAO.update(sysUserStaff);
			} else {
				super.save(t);
				sysUserStaff.setUserID(t.getUserID());
				sysUserStaffDAO.save(sysUserStaff);
			}
			// Links are replaced rather than merged: all existing group and role links of the user
			// are deleted before the ones listed on t are added. Leaving userGroupId or roleId
			// blank therefore leaves the user with none.
			List<SysUserUserGroup> oldGroups = sysUserUserGroupDAO.query("from SysUserUserGroup s where s.userID = ?", new Object[]{t.getUserID()});	//删除用户与用户组之间的关系
			for (SysUserUserGroup oldGroup : oldGroups) {
				sysUserUserGroupDAO.delete(oldGroup.getId());
			}
			List<SysUserRole> oldRoles = sysUserRoleDAO.query("from SysUserRole s where s.userID = ?", new Object[]{t.getUserID()});
			for (SysUserRole oldRole : oldRoles) {
				sysUserRoleDAO.delete(oldRole.getId());
			}
			if (!StringUtils.isBlank(t.getUserGroupId())) {		//对于用户与多个用户组，逐个添加
				// For example, "g1,g2" creates two link rows. No trimming is done, so "g1, g2"
				// stores " g2" with a leading space.
				String[] ug = t.getUserGroupId().split(",");
				for (String userGroupId : ug) {
					SysUserUserGroup sysUserUserGroup = new SysUserUserGroup();
					sysUserUserGroup.setUserGroupId(userGroupId);
					sysUserUserGroup.setUserID(t.getUserID());
					sysUserUserGroupDAO.save(sysUserUserGroup);
				}
			}

			if (!StringUtils.isBlank(t.getRoleId())) {
				String[] ur = t.getRoleId().split(",");			//对于用户与多个角色，逐个添加
				for (String roleId : ur) {
					SysUserRole sur = new SysUserRole();
					sur.setRoleId(roleId);
					sur.setUserID(t.getUserID());
					sysUserRoleDAO.save(sur);
				}
			}
		} catch (Exception e) {
			// The failure is printed and then rethrown, so the transactional method still ends
			// with the exception.
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 实现查询所有用户对象
	 * 
	 * @param userName
	 *            用户名称
	 * 
	 * @param loginName
	 *            登录名
	 * 
	 * @param userGroupId
	 *            用户组ID
	 * 
	 * @param pageConfig
	 *            分页查询条件对象
	 * 
	 * @return List<SysUser> 返回用户列表
	 */
	@Override
	public List<SysUser> queryUserByGroup(String userName, String loginName,
			String userGroupId, PageConfig pageConfig) {
		// Null filters become empty strings, which turn into "%%" patterns matching any non-null
		// value.
		if (loginName == null || "".equals(loginName)) {
			loginName = "";
		}
		if (userName == null || "".equals(userName)) {
			userName = "";
		}
		if (userGroupId == null || "".equals(userGroupId)
				|| userGroupId == "") {
			String hql = "from SysUser u where u.userName like ? and u.loginName like ?";
			return sysUserDAO.queryPage(hql, pageConfig, new Object[]{"%" + userName + "%", "%" + loginName + "%"});
		}
		// With a group id, only users that have a link row to that group are returned, still
		// filtered by both name patterns.
		String hql = " from SysUser  where userID in (select userID from SysUserUserGroup where userGroupId=? )  and userName like ? and  loginName like ?";
		return sysUserDAO.queryPage(hql, pageConfig, new Object[]{userGroupId, "%" + userName + "%", "%" + loginName + "%"});
	}

	/**
	 * 验证登录名是否存在
	 * 
	 * @param loginName
	 *            用户登录名
	 * 
	 * @param userID
	 *            用户主键
	 * 
	 * @return Map<String,String> 返回 "0"/可使用,登录名"500"登录名已注册,"400"登录名必填
	 */

	@Override
	public Map<String, String> VerifyLoginName(String loginName,String userID) {
		Map<String, String> map = new HashMap<String, String>();
		// Result codes are "400" for a missing name, "0" when the name is usable, and "500" when
		// another user already holds it.
		if (loginName == null || "".equals(loginName) || loginName == "") {
			map.put("code", "400");
			map.put("str", "登录名必填");
			return map;
		} 
		// When an existing user is edited and its login name is unchanged, the name is accepted
		// without the uniqueness query, so a user never conflicts with itself.
		if(userID != null && !"".equals(userID) && userID != ""){
			SysUser sysUser = sysUserDAO.get(userID);
			if(loginName.equals(sysUser.getLoginName())){
				map.put("code", "0");
				map.put("str", "登录名可使用");
				return map;
			}
		}
		String hql = "from SysUser u where u.loginName = ?";
		List<SysUser> list = sysUserDAO.query(hql, new Object[]{loginName});
		// Any existing row with this login name counts as taken.
		if (list.size() > 0) {
			map.put("code", "500");
			map.put("str", "登录名已注册");
			return map;
		} else {
			map.put("code", "0");
			map.put("str", "登录名可使用");
			return map;
		}

	}
	
	/**
	 * 根据登录名查询有效用户
	 * 
	 * @param username
	 *            用户登录名
	 * 
	 * @return SysUser 返回匹配的用户，未找到时返回空的用户对象
	 */
 
	public SysUser getSysUserByLoginName(String username) {
		String hql = "from SysUser where loginName =? and status='1' ";
		List<SysUser> list = sysUserDAO.query(hql,new Object[]{username});
		// Only active users (status '1') match, and if several do, the first returned wins. No
		// match gives a new empty SysUser rather than null, so callers must test its fields
		// instead of testing for null.
		if(null != list && list.size() >0){
			return list.get(0);
		}
		return new SysUser();	 
	}

	/**
	 * 校验用户名密码
	 * 
	 * @param loginName
	 *            用户登录名
	 * 
	 * @param password
	 *            密码
	 * 
	 * @return Map<String,Object> 返回 code为0表示校验成功(data为用户对象),-1表示校验失败
	 */
	@Override
	public Map<String, Object> userVerification(String loginName,
			String password) {
		Map<String,Object> result = new HashMap<String, Object>();
		// The result holds code -1 with a message for empty input or no match, and code 0 with the
		// user under "data" on success.
		if(StringUtils.isEmpty(loginName) || StringUtils.isEmpty(password)){
		    result.put("code", -1);
		    result.put("msg", " failed! User name or password can not be empty.");
			return result;
		}		
			List<SysUser> userList = sysUserDAO.queryUserList(loginName);
			// The DAO may return several users for the login name; the first whose stored password
			// equals the given one exactly is accepted.
			for(SysUser user : userList ){
				if(password.equals(user.getLoginPassword())){
					result.put("code", 0);
					result.put("data", user);
					result.put("msg", "successed!");
					return result;
				}
			}
		    result.put("code", -1);
		    result.put("msg", " failed! Wrong password or user name does not exist.");
			return result;		

	}

}
