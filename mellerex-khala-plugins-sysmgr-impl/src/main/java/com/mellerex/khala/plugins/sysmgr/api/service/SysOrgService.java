/*
 * Service contract for organisations: on top of IBaseService for SysOrg it declares tree loading,
 * code and order generation, swapping two organisations, child listing and deletion, and lookups
 * by id or name.
 */
package com.mellerex.khala.plugins.sysmgr.api.service;

import java.util.List;

import com.mellerex.khala.core.api.IBaseService;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysOrg;

/**
 * @ClassName: SysOrgService
 * @Description: 组织机构业务接口
 */
public interface SysOrgService extends IBaseService<SysOrg> {

	String treeLoad();

	String recursiveChildrenConfig(String pid);

	String codeGenerator(String parentOrgId);

	String orderGenerator();

	void orgSwap(String id, String prevId);

	List<SysOrg> queryList();

	Object getOrgById(String orgId);

	List<SysOrg> listchild(String orgId);

	void deleteList(List<SysOrg> listchild);

	void createOrg();

	/**
	 * Overloads the no-argument queryList with a name filter.
	 */
	List<SysOrg> queryList(String orgName);

	List<SysOrg> sysOrgData(String orgId);
}
