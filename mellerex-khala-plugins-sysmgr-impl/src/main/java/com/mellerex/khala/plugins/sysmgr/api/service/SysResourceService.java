/*
 * Service contract for system resources: querying and paging, lookups by id, name and role,
 * deletion, CSV export written to an HttpServletResponse, upload from a MultipartFile, checks on
 * scanned resources, and merging and resolving resources. Several methods return raw List, hence
 * the rawtypes suppression.
 */
package com.mellerex.khala.plugins.sysmgr.api.service;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

import com.alibaba.fastjson.JSONArray;
import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.core.api.IBaseService;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysResource;

/**
 * @ClassName: SysResourceService
 * @Description: 系统资源业务接口
 */
@SuppressWarnings("rawtypes")
public interface SysResourceService extends IBaseService<SysResource> {

	List<SysResource> querySysResourceList();

	List<SysResource> querySysResource(String parentResourceId, String resourceName, String resourcePath,
			String resourceType, String resourceGroup, PageConfig pageConfig);

	void deleteSys(String id);

	String sysResourceID(String resourceId, List<SysResource> listSysResource);

	String sysResourceName(String resourceId, List<SysResource> listSysResource);

	List<SysResource> getAllResourceModule();

	List getResource();

	List getResourceById(String resource_id);

	List getResourceNameById(String role_id);

	/**
	 * Writes straight to the response rather than returning data.
	 */
	void exprotCsv(HttpServletResponse response, String parentResourceId);

	void exprotAll(HttpServletResponse response, String parentResourceId, List list);

	List<String> getSysResourceList(String parentResourceId);

	List<String> FormatData(String hql);

	/**
	 * SysResourceDAO.saveUpload has this signature and reads a header line followed by rows of six
	 * comma-separated columns.
	 */
	void saveUpload(MultipartFile myfile);

	/**
	 * SysResourceDAO.scanResource has this signature and returns only entries whose resourcePath
	 * is not yet in sys_resource, keyed by that path.
	 */
	Map<Object, Object> scanResource(List<Map<String, Object>> resourceScan);

	void saveScanResource(String scanResource);

	String queryRootId();

	void exprotList(HttpServletResponse response, JSONArray parseArray);

	/**
	 * SysResourceDAO.queryPathName has a matching signature and returns null when no resource has
	 * the path.
	 */
	String queryPathName(String resource_path);

	void mergerResource(String resourceIds, String mergerName);

	void resolveResource(String mergerNames);

	List<String> getResourceGroup();
}
