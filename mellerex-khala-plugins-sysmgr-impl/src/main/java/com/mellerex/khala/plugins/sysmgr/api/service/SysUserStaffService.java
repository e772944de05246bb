/*
 * Service contract for user-staff links: find by staff id, delete a list, and a list operation
 * named staffIdnull.
 */
package com.mellerex.khala.plugins.sysmgr.api.service;

import java.util.List;

import com.mellerex.khala.core.api.IBaseService;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysUserStaff;

/**
 * @ClassName: SysUserStaffService
 * @Description: 用户与员工关联业务接口
 */
public interface SysUserStaffService extends IBaseService<SysUserStaff> {

	List<SysUserStaff> queryByStaffId(String staffId);

	void delteList(List<SysUserStaff> list);

	void staffIdnull(List<SysUserStaff> list);
}
