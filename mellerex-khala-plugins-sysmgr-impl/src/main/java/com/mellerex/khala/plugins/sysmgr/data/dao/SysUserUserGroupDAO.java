/*
 * Reads links between users and user groups. One method runs a paged query filtered by request
 * parameters; the other loads a single link, joined with its user's and group's names, into a map.
 */
package com.mellerex.khala.plugins.sysmgr.data.dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.core.data.hibernate.HibernateBaseDao;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUserUserGroup;

/**
 * @ClassName: SysUserUserGroupDAO
 * @Description: 用户与用户组关联（sys_user_service）数据访问
 */
@Repository
public class SysUserUserGroupDAO extends HibernateBaseDao<SysUserUserGroup> {

	/**
	 * @Description: 按请求参数 userID、userGroupId 分页查询关联
	 */
	@SuppressWarnings("rawtypes")
	public List querylist(Map parameterMap, PageConfig pageConfig) {
		StringBuilder hql = new StringBuilder("from SysUserUserGroup where 1 = 1");
		// Filters come from the userID and userGroupId keys of the parameter map, and the returned
		// array is bound as the query's parameters.
		Object[] params = where(hql, parameterMap, false, "userID", "userGroupId");
		return queryPage(hql.toString(), pageConfig, params);
	}

	/**
	 * @Description: 一条关联及其用户名、用户组名（id、userID、userGroupId、userName、userGroupName），没有时为空表
	 */
	@SuppressWarnings("rawtypes")
	public Map getUserGroupService(String id) {
		// The implicit join keeps a link only when its user and its group rows both exist, so a
		// link to a removed user or group gives no row.
		List list = query("select new map(s.id as id, s.userID as userID, s.userGroupId as userGroupId,"
				+ " u.userName as userName, g.userGroupName as userGroupName)"
				+ " from SysUserUserGroup s, SysUser u, SysUserGroup g"
				+ " where s.userID = u.userID and s.userGroupId = g.userGroupId and s.id = ?", new Object[] { id });
		// Only the first row is used, and no match gives an empty HashMap instead of null.
		return list.isEmpty() ? new HashMap() : (Map) list.get(0);
	}
}
