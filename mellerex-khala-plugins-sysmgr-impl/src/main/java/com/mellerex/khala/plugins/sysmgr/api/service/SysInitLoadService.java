package com.mellerex.khala.plugins.sysmgr.api.service;

/**
 * @ClassName: SysInitLoadService
 * @Description: 初始化系统用户、角色与资源
 */
public interface SysInitLoadService {

	boolean initUserRole();

	boolean initResource();
}
