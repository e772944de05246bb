package com.mellerex.khala.plugins.sysmgr.data.dao;

import org.springframework.stereotype.Repository;

import com.mellerex.khala.core.data.hibernate.HibernateBaseDao;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysOrgOrgStaff;

/**
 * @ClassName: SysOrgOrgStaffDAO
 * @Description: 组织机构与员工关联数据访问
 */
@Repository
public class SysOrgOrgStaffDAO extends HibernateBaseDao<SysOrgOrgStaff> {
}
