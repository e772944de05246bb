/*
 * Serves the generic BaseController requests for SysRole under /sysmgr/role, handing
 * BaseController the injected SysRoleService as its data service and /sysmgr/role/ as its base
 * path.
 */
package com.mellerex.khala.web.action;

import com.mellerex.khala.core.api.IBaseService;
import com.mellerex.khala.core.controller.pub.action.BaseController;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysRole;
import com.mellerex.khala.plugins.sysmgr.api.service.SysRoleService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * @ClassName: SysRoleController
 * @Description: 角色的通用增删改查请求，例如 /sysmgr/role/list?tojson=true
 */
@Controller
@RequestMapping("/sysmgr/role")
public class SysRoleController extends BaseController<SysRole> {

	/**
	 * Injected by type, so the context must hold exactly one SysRoleService bean.
	 */
	@Autowired
	private SysRoleService sysRoleService;

	@Override
	protected IBaseService<SysRole> getService() {
		return sysRoleService;
	}

	@Override
	protected String getBasePath() {
		return "/sysmgr/role/";
	}
}
