/*
 * Manages the link rows that tie one staff member to organisations, with plain persistence
 * delegated to BaseServiceImpl through getDao. save turns a comma-separated id list into one link
 * row per id, deleteAll removes every link of a staff member with a single HQL delete, and
 * queryOrgId reads the links back. save adds rows without checking for existing ones, so replacing
 * a staff member's organisations needs deleteAll first.
 */
package com.mellerex.khala.plugins.sysmgr.service.impl;

import com.mellerex.khala.core.data.api.dao.IBaseDao;
import com.mellerex.khala.core.service.impl.BaseServiceImpl;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysOrgOrgStaff;
import com.mellerex.khala.plugins.sysmgr.api.service.SysOrgOrgStaffService;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysOrgOrgStaffDAO;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SysOrgOrgStaffServiceImpl extends BaseServiceImpl<SysOrgOrgStaff> implements SysOrgOrgStaffService{

    @Autowired
    SysOrgOrgStaffDAO sysOrgOrgStaffDAO;

    @Override
    public IBaseDao<SysOrgOrgStaff> getDao() {
        return sysOrgOrgStaffDAO;
    }

    @Override
    public void save(String staffId, String orgIds) {
        // For "a,b" this saves two rows with org ids a and b. "".split returns one empty element,
        // so the isEmpty test is what keeps an empty string from saving a blank id. Ids are not
        // trimmed, and a null orgIds fails at split.
        String[] orgId = orgIds.split(",");
        if (orgId.length<=0 || orgIds.isEmpty())
            return;
        for (String id : orgId) {
            SysOrgOrgStaff sysOrgOrgStaff = new SysOrgOrgStaff();
            sysOrgOrgStaff.setOrgId(id);
            sysOrgOrgStaff.setOrgStaffId(staffId);
            super.save(sysOrgOrgStaff);
        }

    }

    @Override
    public void deleteAll(String staffId) {
        // quotes are doubled so the id stays inside the HQL string literal
        String safeStaffId = staffId == null ? null : staffId.replace("'", "''");
        String hql = "delete SysOrgOrgStaff where orgStaffId='"+safeStaffId+"'";
        sysOrgOrgStaffDAO.ddlHql(hql);
    }

    @Override
    public List<SysOrgOrgStaff> queryOrgId(String staffId) {
        // Here the staff id is bound as a positional parameter rather than built into the query
        // text.
        return sysOrgOrgStaffDAO.query("from SysOrgOrgStaff where orgStaffId=? ",new Object[]{staffId});
    }
}
