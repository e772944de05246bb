/*
 * Service contract for users: listing, deletion scoped by a group id, saving, paged search by
 * name, login name and group, login-name checks, lookup by login name, and login verification
 * returning a result map.
 */
package com.mellerex.khala.plugins.sysmgr.api.service;

import java.util.List;
import java.util.Map;

import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.core.api.IBaseService;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUser;

/**
 * @ClassName: SysUserService
 * @Description: 用户信息业务接口
 */
public interface SysUserService extends IBaseService<SysUser> {

	List<SysUser> queryUser();

	String deleteUser(String userID, String userGroupId);

	void saveuser(SysUser t);

	List<SysUser> queryUserByGroup(String userName, String loginName, String userGroupId, PageConfig pageConfig);

	/**
	 * Takes userID as well as the login name, so the check can tell which user is being edited.
	 */
	Map<String, String> VerifyLoginName(String loginName, String userID);

	SysUser getSysUserByLoginName(String username);

	Map<String, Object> userVerification(String loginName, String password);
}
