/*
 * Seeds an empty system with its first data, with one transaction per call. initUserRole creates
 * an administrator user, an administrator role and the link between them, but only when the user
 * table has no rows. initResource creates a single top-level resource, but only when no resource
 * has parent id "0". Each method returns true when it inserted rows and false when existing data
 * made it skip, so a repeat call does nothing once data exists. The two methods share only the
 * injected DAOs and can be called in either order.
 */
package com.mellerex.khala.plugins.sysmgr.service.impl;

import com.mellerex.khala.common.utils.uuid.IDGenerator;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysResource;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysRole;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUser;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUserRole;
import com.mellerex.khala.plugins.sysmgr.api.service.SysInitLoadService;
import com.mellerex.khala.plugins.sysmgr.api.util.MD5Alg;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysResourceDAO;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysRoleDAO;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysUserDAO;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysUserRoleDAO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 初始化系统ROLE,USER,RESOURCE
 */
@Service
@Transactional
public class SysInitLoadServiceImpl implements SysInitLoadService {
    @Autowired SysUserDAO sysUserDAO;
    @Autowired SysRoleDAO sysRoleDAO;
    @Autowired SysUserRoleDAO sysUserRoleDAO;
    @Autowired SysResourceDAO sysResourceDAO;

    @Override
    public boolean initUserRole(){
        // Counting every user decides the whole branch: any existing user, admin or not, means
        // nothing is seeded and false is returned.
        int count = sysUserDAO.queryCount("select count(*) from SysUser ");
        try{
            if (count==0){
                // Both ids are generated before any save because each is needed again for the
                // user-role link at the end.
                String userId = IDGenerator.generateID();
                String roleId = IDGenerator.generateID();
                SysUser sysUser = new SysUser();
                sysUser.setUserID(userId);
                sysUser.setLoginName("admin");
                // The password comes from the khalaAdminPassword system property when it is set,
                // falls back to a built-in default otherwise, and is stored only after passing
                // through MD5Alg.MD5Encrypt.
                sysUser.setLoginPassword(MD5Alg.MD5Encrypt(System.getProperty("khalaAdminPassword", "admin")));
                sysUser.setUserName("admin");
                sysUser.setStatus("1");
                sysUser.setUserEmail("admin@mail.example");
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // The creation date is kept as a yyyy-MM-dd string, formatted in the JVM's default
                // time zone.
                sysUser.setCreateDate(dateFormat.format(new Date()));
                sysUserDAO.save(sysUser);
                SysRole sysRole = new SysRole();
                sysRole.setRoleId(roleId);
                sysRole.setRoleCode("ROLE_ADMIN");
                sysRole.setRoleName("超级管理员");
                sysRole.setRoleDesc("超级管理员");
                sysRole.setStatus("1");
                sysRoleDAO.save(sysRole);
                SysUserRole sysUserRole = new SysUserRole();
                sysUserRole.setRoleId(roleId);
                sysUserRole.setUserID(userId);
                sysUserRoleDAO.save(sysUserRole);
                return true;
            }else {
                return false;
            }
        }catch (Exception e){
            // The method declares no checked exceptions, so only unchecked ones reach this catch;
            // rethrowing them lets the class-level @Transactional roll back any rows already saved
            // instead of committing a user without its role.
            e.printStackTrace();
            throw e;
        }
    }


    @Override
    public boolean  initResource(){
        String sql = " from SysResource where parentResourceId =?";
        // Roots are recognised by the parent id "0", and a null result and an empty result both
        // count as no root.
        List<SysResource> soList = sysResourceDAO.query(sql, new Object[]{"0"});
        String id = IDGenerator.generateID();
        if (null==soList || soList.size()==0){
            SysResource sysResource = new SysResource();
            sysResource.setResourceId(id);
            sysResource.setParentResourceId("0");
            sysResource.setResourceName("系统资源管理");
            sysResource.setResourceType("1");
            sysResource.setStatus("1");
            sysResourceDAO.save(sysResource);
            return true;
        }
        return false;
    }
}
