package com.mellerex.khala.plugins.sysmgr.data.dao;

import org.springframework.stereotype.Repository;

import com.mellerex.khala.core.data.hibernate.HibernateBaseDao;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUserRole;

/**
 * @ClassName: SysUserRoleDAO
 * @Description: 用户与角色关联数据访问
 */
@Repository
public class SysUserRoleDAO extends HibernateBaseDao<SysUserRole> {
}
