/*
 * Reads and deletes staff members through their place in the organisation tree. queryList resolves
 * one org, or the first top-level org when no id is given, then finds every org whose code starts
 * with that org's code and gathers the staff linked to each through SysOrgOrgStaff. deleteList
 * hands each staff member's user links to SysUserStaffService before deleting the staff row. The
 * paged and name-based lookups are passed straight to SysOrgDAO.
 */
package com.mellerex.khala.plugins.sysmgr.service.impl;

import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.core.data.api.dao.IBaseDao;
import com.mellerex.khala.core.service.impl.BaseServiceImpl;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysOrg;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysOrgStaff;
import com.mellerex.khala.plugins.sysmgr.api.service.SysOrgStaffService;
import com.mellerex.khala.plugins.sysmgr.api.service.SysUserStaffService;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysOrgDAO;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysOrgStaffDAO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SysOrgStaffServiceImpl extends BaseServiceImpl<SysOrgStaff> implements SysOrgStaffService {

    @Autowired
    SysOrgStaffDAO sysOrgStaffDAO;
    @Autowired
    SysOrgDAO sysOrgDAO;
    @Autowired
    SysUserStaffService sysUserStaffService;

    @Override
    public IBaseDao<SysOrgStaff> getDao() {
        return sysOrgStaffDAO;
    }

    @Override
    public List sysOrgStaff(PageConfig pageConfig, String orgId, String staffName, String pageNum) {
        return sysOrgDAO.sysOrgStaff(pageConfig, orgId, staffName, pageNum);
    }

    @Override
    public List<SysOrgStaff> queryList(String orgId) {
        List<SysOrgStaff> orgStaffList = new ArrayList<SysOrgStaff>();
        SysOrg sysOrg;
        // A missing id uses the first org with parent "0", as SysOrgServiceImpl.getOrgById does,
        // and throws IndexOutOfBoundsException when there is none.
        if (orgId == null || "".equals(orgId) || orgId == ""){
            String hql = "from SysOrg s where s.parentOrgId = '0'";
            List<SysOrg> list = sysOrgDAO.query(hql, null);
             sysOrg = list.get(0);
        }else
            sysOrg = sysOrgDAO.get(orgId);

        String orgCode = sysOrg.getOrgCode();
        // Matching by code prefix includes the org and all its descendants, so staff of
        // sub-organisations are returned too.
        String hqlOrg = "from SysOrg s where s.orgCode like '"+orgCode+"%'";
        List<SysOrg> subOrgs = sysOrgDAO.query(hqlOrg, null);
        for (SysOrg subOrg : subOrgs) {
            // One join query runs per matched org, and results are appended without
            // de-duplication, so a staff member linked to two matched orgs appears twice.
            String hql = "select s from SysOrgStaff s,SysOrgOrgStaff so where s.staffId =so.orgStaffId and so.orgId=?";
            List<SysOrgStaff> list = sysOrgStaffDAO.query(hql, new Object[]{subOrg.getOrgId()});
            for (SysOrgStaff sysOrgStaff : list) {
                orgStaffList.add(sysOrgStaff);
            }
        }
        return orgStaffList;
    }

    @Override
    public void deleteList(List<SysOrgStaff> queryList) {
        for (SysOrgStaff sysOrgStaff : queryList) {
            // Users tied to this staff id are looked up and passed to staffIdnull before the staff
            // row is deleted, inside the same class-level transaction.
            sysUserStaffService.staffIdnull(sysUserStaffService.queryByStaffId(sysOrgStaff.getStaffId()));
            delete(sysOrgStaff.getStaffId());
        }
    }

    @Override
    public List<SysOrgStaff> querystaffBySelect(PageConfig pageConfig, String orgName, String staffName, String pageNum) {
        return sysOrgDAO.querystaffBySelect(pageConfig, orgName, staffName, pageNum);
    }

    @Override
    public SysOrgStaff getById(String id) {
        // A null or empty id returns null without querying.
        if (id != null && !"".equals(id))
            return get(id);
        return null;
    }

    @Override
    public List getOrgStaffName(String staff_id) {
        return sysOrgDAO.getOrgStaffName(staff_id);
    }
}
