/*
 * Data access for SysResource beyond the generic base: plain lookups, resource names bound to a
 * role through SysRoleResource, a CSV import, and path checks. saveUpload parses the upload row by
 * row and resolves each row's parent by name before saving it; scanResource and queryPathName both
 * go through queryByPath, which matches resourcePath exactly.
 */
package com.mellerex.khala.plugins.sysmgr.data.dao;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;
import org.springframework.web.multipart.MultipartFile;

import com.mellerex.khala.core.data.hibernate.HibernateBaseDao;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysResource;

/**
 * @ClassName: SysResourceDAO
 * @Description: 系统资源数据访问
 */
@Repository
public class SysResourceDAO extends HibernateBaseDao<SysResource> {

	public List<SysResource> getResource() {
		return query("from SysResource");
	}

	public List<SysResource> getResourceById(String resourceId) {
		return query("from SysResource where resourceId = ?", new Object[] { resourceId });
	}

	/**
	 * @Description: 角色所绑定资源的名称
	 */
	@SuppressWarnings("rawtypes")
	public List getResourceNameById(String roleId) {
		return query("select s.resourceName from SysResource s, SysRoleResource rr"
				+ " where s.resourceId = rr.resourceId and rr.roleId = ?", new Object[] { roleId });
	}

	/**
	 * @Description: 导入导出的 CSV（UTF-8 BOM，首行标题，每行：上级模块名称,资源名称,资源路径,描述,是/否,激活/禁用），
	 * 上级模块按名称找回其主键
	 */
	public void saveUpload(MultipartFile myfile) {
		String text;
		try {
			// Bytes are decoded as UTF-8; an IOException from the upload is rethrown unchecked
			// before any row is saved.
			text = new String(myfile.getBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Removes any BOM character and splits on runs of CR and LF, so blank lines disappear and
		// Windows or Unix line endings both work.
		String[] lines = text.replace("\uFEFF", "").split("[\r\n]+");
		// Starts at 1 to skip the header row; a file with no header loses its first data row.
		for (int i = 1; i < lines.length; i++) {
			// Limit -1 keeps trailing empty columns, so "a,b,c,d,e," still counts six; rows with
			// fewer than six columns are skipped without notice.
			String[] cols = lines[i].split(",", -1);
			if (cols.length < 6) {
				continue;
			}
			// Parent found by exact, untrimmed name, one query per row; when several resources
			// share the name the first returned wins, and an unknown name leaves the parent null.
			List<SysResource> parents = query("from SysResource where resourceName = ?", new Object[] { cols[0] });
			SysResource resource = new SysResource();
			resource.setParentResourceId(parents.isEmpty() ? null : parents.get(0).getResourceId());
			resource.setResourceName(cols[1]);
			resource.setResourcePath(cols[2]);
			resource.setResourceDesc(cols[3]);
			// 是 maps to 1, 否 to 0, and anything else, including text with spaces around it, to an
			// empty string.
			resource.setResourceType("是".equals(cols[4]) ? "1" : "否".equals(cols[4]) ? "0" : "");
			// Only exactly 激活 gives 1; any other text, such as 禁用 or " 激活", gives 0.
			resource.setStatus("激活".equals(cols[5]) ? "1" : "0");
			save(resource);
		}
	}

	/**
	 * @Description: 扫描到的资源中路径（resourcePath）尚未登记的，按路径为键
	 */
	public Map<Object, Object> scanResource(List<Map<String, Object>> resourceScan) {
		// LinkedHashMap keeps the scan order; a path scanned twice keeps the later map under that
		// key.
		Map<Object, Object> result = new LinkedHashMap<Object, Object>();
		for (Map<String, Object> resource : resourceScan) {
			Object path = resource.get("resourcePath");
			// One query per scanned entry; the cast throws ClassCastException when resourcePath is
			// not a String.
			if (queryByPath((String) path).isEmpty()) {
				result.put(path, resource);
			}
		}
		return result;
	}

	/**
	 * @Description: 路径对应资源的名称，没有时为 null
	 */
	public String queryPathName(String resourcePath) {
		List<SysResource> list = queryByPath(resourcePath);
		// When several resources share the path, the name of the first one returned is used.
		return list.isEmpty() ? null : list.get(0).getResourceName();
	}

	private List<SysResource> queryByPath(String resourcePath) {
		return query("from SysResource where resourcePath = ?", new Object[] { resourcePath });
	}
}
