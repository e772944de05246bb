package com.mellerex.khala.plugins.sysmgr.data.dao;

import org.springframework.stereotype.Repository;

import com.mellerex.khala.core.data.hibernate.HibernateBaseDao;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysOrgStaff;

/**
 * @ClassName: SysOrgStaffDAO
 * @Description: 员工信息数据访问
 */
@Repository
public class SysOrgStaffDAO extends HibernateBaseDao<SysOrgStaff> {
}
