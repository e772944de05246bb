/*
 * Looks up users by exact login name with one HQL query and a positional parameter; the list is
 * empty when none matches.
 */
package com.mellerex.khala.plugins.sysmgr.data.dao;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.mellerex.khala.core.data.hibernate.HibernateBaseDao;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUser;

/**
 * @ClassName: SysUserDAO
 * @Description: 用户信息数据访问
 */
@Repository
public class SysUserDAO extends HibernateBaseDao<SysUser> {

	/**
	 * @Description: 按登录名查询用户
	 */
	public List<SysUser> queryUserList(String loginName) {
		return query("from SysUser where loginName = ?", new Object[] { loginName });
	}
}
