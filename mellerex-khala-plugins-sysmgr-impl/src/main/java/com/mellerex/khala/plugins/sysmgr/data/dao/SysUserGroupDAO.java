package com.mellerex.khala.plugins.sysmgr.data.dao;

import org.springframework.stereotype.Repository;

import com.mellerex.khala.core.data.hibernate.HibernateBaseDao;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUserGroup;

/**
 * @ClassName: SysUserGroupDAO
 * @Description: 用户组信息数据访问
 */
@Repository
public class SysUserGroupDAO extends HibernateBaseDao<SysUserGroup> {
}
