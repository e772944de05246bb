/*
 * Builds a map from each role code to the resource paths linked to that role. It joins
 * role-resource links with roles and resources in one HQL query, then groups the returned rows in
 * Java.
 */
package com.mellerex.khala.plugins.sysmgr.data.dao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.mellerex.khala.core.data.hibernate.HibernateBaseDao;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysRoleResource;

/**
 * @ClassName: SysRoleResourceDAO
 * @Description: 角色与资源关联数据访问
 */
@Repository
public class SysRoleResourceDAO extends HibernateBaseDao<SysRoleResource> {

	/**
	 * @Description: 每个角色编码对应其资源路径的列表
	 */
	@SuppressWarnings("rawtypes")
	public Map<String, List<String>> getAllRoleResource() {
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		List rows = query("select r.roleCode, s.resourcePath from SysRoleResource rr, SysRole r, SysResource s"
				+ " where rr.roleId = r.roleId and rr.resourceId = s.resourceId");
		for (Object row : rows) {
			Object[] cols = (Object[]) row;
			// Each row is an Object[] of {roleCode, resourcePath}. The first row for a code
			// creates its list and later rows append to it, so rows (R1,/a),(R1,/b) give R1 → [/a,
			// /b]. Duplicate paths are kept, and a role with no linked resource never appears.
			List<String> paths = map.get(cols[0]);
			if (paths == null) {
				paths = new ArrayList<String>();
				map.put((String) cols[0], paths);
			}
			paths.add((String) cols[1]);
		}
		return map;
	}
}
