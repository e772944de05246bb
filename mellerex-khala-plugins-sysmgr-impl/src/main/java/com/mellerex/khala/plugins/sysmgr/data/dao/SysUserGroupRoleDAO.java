package com.mellerex.khala.plugins.sysmgr.data.dao;

import org.springframework.stereotype.Repository;

import com.mellerex.khala.core.data.hibernate.HibernateBaseDao;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUserGroupRole;

/**
 * @ClassName: SysUserGroupRoleDAO
 * @Description: 用户组与角色关联数据访问
 */
@Repository
public class SysUserGroupRoleDAO extends HibernateBaseDao<SysUserGroupRole> {
}
