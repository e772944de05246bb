/*
 * Serves system resources, records linked into a tree by parentResourceId, through SysResourceDAO
 * with HQL queries, deletion of children, CSV export, JSON import and native SQL updates of
 * resource_group. Records whose parent is '0' are the root, the root's children are modules, and
 * records under a module are the resources that paging and export list. Export builds comma-joined
 * rows, through getSysResourceList and FormatData or through exprotList, then hands them to
 * exprotAll, which writes them after a UTF-8 BOM to the response. The grouping methods splice
 * values into native SQL after escapeSqlLiteral.
 */
package com.mellerex.khala.plugins.sysmgr.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.common.utils.type.StringUtils;
import com.mellerex.khala.common.utils.uuid.IDGenerator;
import com.mellerex.khala.core.data.api.dao.IBaseDao;
import com.mellerex.khala.core.service.impl.BaseServiceImpl;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysResource;
import com.mellerex.khala.plugins.sysmgr.api.service.SysResourceService;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysResourceDAO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/***
 *
 * @ClassName: SysResourceServiceImpl
 * @Description: 系统资源
 */
@Service
@Transactional
public class SysResourceServiceImpl extends BaseServiceImpl<SysResource> implements SysResourceService {
	
	
	@Autowired
	SysResourceDAO sysResourceDAO;

	@Override
	public IBaseDao<SysResource> getDao() {
		return sysResourceDAO; 
	}

	@Override
	public List<SysResource> querySysResourceList() {
		// Selects the modules: records whose parent is a record with parent '0'.
		String hql ="from SysResource  where parentResourceId  in (select resourceId from SysResource where parentResourceId = '0')";
    	return sysResourceDAO.query(hql,null);
	}

	/**
	 * Empty filters become "", so each like '%%' matches any non-null value of its column.
	 */
	@Override
	public List<SysResource> querySysResource(String parentResourceId,
			    String resourceName, String resourcePath, String resourceType, String resourceGroup,
			PageConfig pageConfig) {
		/*
		 * 空值替换为空字符串
		 */
		resourceName = StringUtils.isEmpty(resourceName)?"":resourceName;
		resourcePath  = StringUtils.isEmpty(resourcePath)?"":resourcePath;
		resourceType = StringUtils.isEmpty(resourceType)?"":resourceType;
		resourceGroup = StringUtils.isEmpty(resourceGroup)?"":resourceGroup;
		// Null, empty or "all" searches every module: the two conditions drop the root records and
		// the modules, leaving only resources.
		if(StringUtils.isEmpty(parentResourceId) || "all".equals(parentResourceId)){
			List<Object> params = new ArrayList<Object>();
			String hql="from SysResource s where s.parentResourceId not in(select sys.resourceId from SysResource sys where sys.parentResourceId='0') and s.parentResourceId!='0' and s.resourceName like ?"+" and s.resourcePath like ?"+" and s.resourceGroup like ?";
			params.add("%"+resourceName+"%");
			params.add("%"+resourcePath+"%");
			params.add("%"+resourceGroup+"%");
			// Type "2" turns off the type filter; any other value, "" included, adds a like
			// filter.
			if(!"2".equals(resourceType)){
				hql = hql + " and s.resourceType like ?";
				params.add("%"+resourceType+"%");
			}
			// In this branch only, an empty type also requires resourceType '1'; for example a
			// null type ends as like '%%' and ='1'.
			if("".equals(resourceType)){
				hql = hql +" and s.resourceType='1'";
			}
			return sysResourceDAO.queryPage(hql, pageConfig, params.toArray());
		}else{
			List<Object> params = new ArrayList<Object>();
			// A given parent matches only its direct children.
			String hql=" from SysResource where parentResourceId=? and resourceName like ? and resourcePath like ? and resourceGroup like ?";
			params.add(parentResourceId);
			params.add("%"+resourceName+"%");
			params.add("%"+resourcePath+"%");
			params.add("%"+resourceGroup+"%");
			if(!"2".equals(resourceType)){
				hql = hql + " and resourceType like ?";
				params.add("%"+resourceType+"%");
			}
			return sysResourceDAO.queryPage(hql, pageConfig, params.toArray());
		}
		
	}

	/**
	 * Deletes only the direct children of id, one at a time through the inherited delete; the
	 * record id and deeper levels are not touched here.
	 */
	@Override
	public void deleteSys(String id) {
		String hql="select s from SysResource s where s.parentResourceId=?";
		List<SysResource>list = sysResourceDAO.query(hql, new Object[]{id});
		for(SysResource sys : list){
			delete(sys.getResourceId());
		}
	}
		
	/**
	 * Turns null into "all", the value the paging and export queries read as no parent filter; ""
	 * is returned as is, and listSysResource is not read.
	 */
	@Override
	public String sysResourceID(String resourceId, List<SysResource> listSysResource) {
		
		if(resourceId == null){
			resourceId ="all";
		} 
		return resourceId;
	}

	/**
	 * A null or empty id gives the first element's name, so the list must then be non-empty;
	 * otherwise a linear search returns the first match's name, or null if none.
	 */
	@Override
	public String sysResourceName(String resourceId,
			List<SysResource> listSysResource) {
		if((resourceId == null || "".equals(resourceId) || resourceId == "")){
			return listSysResource.get(0).getResourceName();
		}else{
			String resourceName = null;
			for(SysResource sysResource : listSysResource){
				if(resourceId.equals(sysResource.getResourceId())){
					resourceName = sysResource.getResourceName();
					break;
				}
			}
			return resourceName;
		}
	}

	@Override
	public List<SysResource> getAllResourceModule() {
		String hql="from SysResource  where parentResourceId  in (select resourceId from SysResource where parentResourceId = '0')";
		return sysResourceDAO.query(hql,null);
	}

	@Override
	public List getResource() {
		return sysResourceDAO.getResource();
	}

	@Override
	public List getResourceById(String resource_id) {
		return sysResourceDAO.getResourceById(resource_id);
	}

	@Override
	public List getResourceNameById(String role_id) {
		return sysResourceDAO.getResourceNameById(role_id);
	}

	/**
	 * Builds the rows for parentResourceId, then streams them as a CSV download.
	 */
	@Override
	@Transactional(readOnly = true)
	public void exprotCsv(HttpServletResponse response,String parentResourceId) {
		List<String> list =getSysResourceList(parentResourceId);
		exprotAll(response,parentResourceId, list);
	}
	
	/**
	 * Writes nothing when the row list is empty; otherwise names the file after parentResourceId's
	 * resource, or after the first root record when the id is null, "" or "all".
	 */
	public void exprotAll(HttpServletResponse response,String parentResourceId,List list){
		List<String> PRIlist=list;
		String fileName=null;
		ServletOutputStream stream=null;
	 	StringBuffer bw=new StringBuffer();
	 	String title="模块名称,资源名称,资源路径,描述,权限资源,状态";
		if(PRIlist.size()>0){
			
			if(parentResourceId!=null && !"all".equals(parentResourceId) && !"".equals(parentResourceId) && parentResourceId != ""){
				String hql="select s.resourceName from SysResource s where  s.resourceId=?";
				// Expects the id to exist, since get(0) on an empty result throws.
				fileName= sysResourceDAO.query(hql,new Object[]{parentResourceId}).get(0)+".csv";
			 }else{
				String hql="select s.resourceName from SysResource s where  s.parentResourceId='0'";
				fileName= sysResourceDAO.query(hql, null).get(0)+".csv";
			 }
			try {
	            response.setContentType("application/x-msdownload");
	            // Re-reads the UTF-8 bytes of the name as ISO-8859-1, so the header carries those
	            // bytes one char each; a Chinese character becomes three chars.
	            response.addHeader("Content-Disposition","attachment; filename=" +  new String(fileName.getBytes("UTF-8"),"iso-8859-1"));
	            stream = response.getOutputStream();
	            // The header line and every row end with "\r".
	            bw.append(title).append("\r");
	            if(PRIlist != null &&  !PRIlist.isEmpty() ){
	            	 for(String data:PRIlist){
		                    bw.append(data).append("\r");
		                }
	            }
	            // UTF-8 BOM
	            stream.write(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF });

	            // Encodes the body in UTF-8 to match the BOM just written.
	            byte[] srtbyte = bw.toString().getBytes("UTF-8");
	            stream.write(srtbyte);

	            stream.flush();
	            stream.close();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }finally{
	        	// Closes the stream when an exception skipped the close above.
	        	if(stream != null){
	        		try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
	        	}
	        	
	        }
		}
	}
	/**
	 * With a parent id, joins each direct child s with the parent sy, so column 0 is the parent's
	 * name; otherwise joins each resource under a module with that module's name.
	 */
	@Override
	@Transactional(readOnly = true)
	public List<String> getSysResourceList(String parentResourceId) {
		List<String> dataList=new ArrayList<String>();
		if(parentResourceId!=null && !"all".equals(parentResourceId) && !"".equals(parentResourceId) && parentResourceId != ""){
			String hql="select sy.resourceName as resName,s from SysResource s,SysResource sy where  s.parentResourceId=? and sy.resourceId=?";
	    	dataList=FormatData(hql, new Object[]{parentResourceId, parentResourceId});
		}else{
			String hql=" SELECT sy.resourceName as resName,s from SysResource s,SysResource sy,SysResource sys where sys.parentResourceId='0' and s.parentResourceId=sy.resourceId and s.parentResourceId!='0' and  s.parentResourceId!=sys.resourceId  ";
			dataList=FormatData(hql);
		}
	    return dataList;
	}
	
	
	@Transactional(readOnly = true)
	public List<String> FormatData(String hql){
		return FormatData(hql, null);
	}

	/**
	 * Each row is Object[] {parent name, SysResource}; copying into a new SysResource lets the
	 * labels below change the copy and leave the queried entity alone.
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	private List<String> FormatData(String hql, Object[] params){
		List list=sysResourceDAO.query(hql,params);
    	List<String> dataList= new ArrayList<String>();
		for(int i=0;i<list.size();i++){
			Object[] sysResourceObject=(Object[]) list.get(i);
			SysResource sysResource=new SysResource();
			BeanUtils.copyProperties(sysResourceObject[1], sysResource);
			// Type "1" and "0" become yes/no labels and other values stay; any status but "1",
			// null included, becomes the disabled label.
			if("1".equals(sysResource.getResourceType())){
				sysResource.setResourceType("是");
			}
			if("0".equals(sysResource.getResourceType())){
				sysResource.setResourceType("否");
			}
			if("1".equals(sysResource.getStatus())){
				sysResource.setStatus("激活");
			}else{
				sysResource.setStatus("禁用");
			}
			sysResource.setResourceName(StringUtils.isEmpty(sysResource.getResourceName())?"":sysResource.getResourceName());
			sysResource.setResourcePath(StringUtils.isEmpty(sysResource.getResourcePath())?"":sysResource.getResourcePath());
			sysResource.setCreateDate(StringUtils.isEmpty(sysResource.getCreateDate())?"":sysResource.getCreateDate());
			sysResource.setResourceDesc(StringUtils.isEmpty(sysResource.getResourceDesc())?"":sysResource.getResourceDesc());
			// After the mapping above, only a null or empty type still needs this; status is never
			// empty here.
			sysResource.setResourceType(StringUtils.isEmpty(sysResource.getResourceType())?"":sysResource.getResourceType());	
			sysResource.setStatus(StringUtils.isEmpty(sysResource.getStatus())?"":sysResource.getStatus());	
			// Puts the parent's name where the parent id was, and the row text comes from
			// SysResource.toString().
			sysResource.setParentResourceId((String)sysResourceObject[0]);
			dataList.add(sysResource.toString());		
		}
		return dataList;
	}


	/**
	 * 导入系统资源   文件流保存
	 */
	@Override
	public void saveUpload(MultipartFile myfile) {
		sysResourceDAO.saveUpload(myfile);
	}

	/**
	 * 扫描应用实例 获取list集合
	 */
	@Override
	public Map<Object, Object> scanResource(
			List<Map<String, Object>> resourceScan) {
		return sysResourceDAO.scanResource(resourceScan);
	}

	@SuppressWarnings("unused")
	@Override
	public void saveScanResource(String scanResource) {
		// Parses a JSON array into SysResource objects and saves them through the inherited list
		// save.
		List<SysResource> scanList = JSONObject.parseArray(scanResource, SysResource.class);
		super.save(scanList);
	}

	/**
	 * Returns the id of the first record with parent '0', or creates a root with a new id, type
	 * '1' and status '1' and returns that id; an id is generated on every call.
	 */
	@Override
	public String queryRootId() {
		String sql = " from SysResource where parentResourceId =?";
		List<SysResource> soList =sysResourceDAO.query(sql, new Object[]{"0"});
		String id = IDGenerator.generateID();
		if(null != soList && soList.size() != 0){
			SysResource sysResource =  soList.get(0);
			id = sysResource.getResourceId();
		}else{
			SysResource sysResource = new SysResource();
			sysResource.setResourceId(id);
			sysResource.setParentResourceId("0");
			sysResource.setResourceName("系统资源管理");
			sysResource.setResourceType("1");
			sysResource.setStatus("1");
			super.save(sysResource);
		}
		return id;
	}

	/**
	 * Builds one row per JSON object in header order: parent name, name, path, description, type
	 * label, status label.
	 */
	@Override
	public void exprotList(HttpServletResponse response, JSONArray parseArray) {
		String resourceType="";
		String resourceName="";
		String resourcePath="";
		String resourceDesc="";
		String status="";
		String parentResourceId="";
		List<String> PRIlist=new ArrayList<String>();
		for (int i = 0; i < parseArray.size(); i++) {
			JSONObject o = parseArray.getJSONObject(i);
			// Resets per object, so an unmatched type gives "" rather than the previous row's
			// label.
			resourceType="";
			if("1".equals((String)o.get("resourceType"))){
				resourceType="是";
			}
			if("0".equals((String)o.get("resourceType"))){
				resourceType="否";
			}
			 status="";
			if("1".equals((String)o.get("status"))){
				status="激活";
			}else{
				status="禁用";
			}
			parentResourceId = StringUtils.isEmpty((String)o.get("parentResourceId"))?"":(String)o.get("parentResourceId");//上级模块
			// Returns sy's name once per child of the parent; get(0) needs the parent to exist and
			// have at least one child.
			String hql="select sy.resourceName as resName from SysResource s,SysResource sy where  s.parentResourceId=? and sy.resourceId=?";
			List sysList=sysResourceDAO.query(hql, new Object[]{parentResourceId, parentResourceId});
			parentResourceId=(String)sysList.get(0);
			resourceName=StringUtils.isEmpty((String)o.get("resourceName"))?"":(String)o.get("resourceName");//资源名称
			resourcePath=StringUtils.isEmpty((String)o.get("resourcePath"))?"":(String)o.get("resourcePath");//资源路径
			resourceDesc=StringUtils.isEmpty((String)o.get("resourceDesc"))?"":(String)o.get("resourceDesc");//描述
			String s=parentResourceId+","+resourceName+","+resourcePath+","+resourceDesc+","+resourceType+","+status;
			PRIlist.add(s);	
		}
		// A null parent makes exprotAll name the file after the first root record.
		exprotAll(response,null,PRIlist);
	}

	@Override
	public String queryPathName(String resource_path) {
		return sysResourceDAO.queryPathName(resource_path);
	}

	/**
	 * Sets resource_group on every row whose id is in the comma-separated list; "a,b" with name
	 * "g" updates rows a and b, using MySQL's FIND_IN_SET.
	 */
	@Override
	public void mergerResource(String resourceIds, String mergerName) {
		sysResourceDAO.ddlSql("update sys_resource set resource_group='"+escapeSqlLiteral(mergerName)+"' where Find_in_set(resource_id,'"
	+escapeSqlLiteral(resourceIds)+"')");
	}

	/**
	 * Doubles backslashes and single quotes for use inside a quoted SQL literal, so it's becomes
	 * it''s; null stays null and concatenates as the text null.
	 */
	private static String escapeSqlLiteral(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Clears the group of every row whose group is one of the comma-separated names, such as
	 * "g1,g2".
	 */
	@Override
	public void resolveResource(String mergerNames) {
		sysResourceDAO.ddlSql("update sys_resource set resource_group='' where Find_in_set(resource_group,'"+escapeSqlLiteral(mergerNames)+"')");
		
	}

	@Override
	public List<String> getResourceGroup() {
		// Lists each distinct non-empty group name once.
		return sysResourceDAO.getName("select DISTINCT resource_group from sys_resource where resource_group is not null and LENGTH(resource_group)>0");
	}

}
