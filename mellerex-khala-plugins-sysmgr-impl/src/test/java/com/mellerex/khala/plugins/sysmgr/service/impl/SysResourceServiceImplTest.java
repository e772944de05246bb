/*
 * Exercises the resource service on a fixed tree built before each test: a root, two modules and
 * three resources. It covers filtered paged queries, resource groups, CSV export and re-import,
 * scanning for unregistered paths, and lookups by role. Helpers turn CSV bytes into comparable
 * lines and resource lists into sorted ids.
 */
package com.mellerex.khala.plugins.sysmgr.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import com.alibaba.fastjson.JSONArray;
import com.mellerex.khala.common.model.PageList;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysResource;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysRole;
import com.mellerex.khala.plugins.sysmgr.api.service.SysResourceService;
import com.mellerex.khala.plugins.sysmgr.api.service.SysRoleResourceService;
import com.mellerex.khala.plugins.sysmgr.api.service.SysRoleService;

public class SysResourceServiceImplTest extends SysmgrTestBase {

	/**
	 * Header row that every export must start with.
	 */
	static final String HEADER = "模块名称,资源名称,资源路径,描述,权限资源,状态";

	@Autowired
	SysResourceService resourceService;
	@Autowired
	SysRoleService roleService;
	@Autowired
	SysRoleResourceService roleResourceService;
	@Autowired
	PlatformTransactionManager transactionManager;

	/** 根资源下两个模块，模块下三个资源；主键以字母开头 */
	@Before
	public void resources() {
		resource("root", "0", "系统资源管理", null, "1", "1");
		resource("m1", "root", "系统管理", null, "1", "1");
		resource("m2", "root", "报表", null, "1", "1");
		resource("ra", "m1", "用户管理", "/user", "1", "1");
		// rb has type and status "0", which the export shows as 否 and 禁用.
		resource("rb", "m1", "角色管理", "/role", "0", "0");
		resource("rc", "m2", "报表查看", "/report", "1", "1");
	}

	void resource(String id, String parent, String name, String path, String type, String status) {
		SysResource resource = new SysResource();
		resource.setResourceId(id);
		resource.setParentResourceId(parent);
		resource.setResourceName(name);
		resource.setResourcePath(path);
		resource.setResourceType(type);
		resource.setStatus(status);
		// The group starts empty, so only mergerResource gives a resource a group.
		resource.setResourceGroup("");
		resourceService.save(resource);
	}

	/** 根资源、模块、带条件的分页查询，资源分组的合并、解除与列表 */
	@Test
	public void queryAndGroups() {
		assertEquals("root", resourceService.queryRootId());
		assertEquals(Arrays.asList("m1", "m2"), ids(resourceService.querySysResourceList()));
		assertEquals(Arrays.asList("m1", "m2"), ids(resourceService.getAllResourceModule()));

		// With no filters only ra and rc return: the root and modules are left out, and so is rb,
		// whose type and status are 0.
		assertEquals(Arrays.asList("ra", "rc"), ids(resourceService.querySysResource(null, null, null, null, null, page(1, 10))));
		// With module "all" and the fourth argument "2", rb is included too, giving three rows;
		// page 2 of size 2 holds the third.
		PageList<SysResource> page = (PageList<SysResource>) resourceService.querySysResource("all", "", "", "2", "", page(2, 2));
		assertEquals(3, page.getPageConfig().getRowCount());
		assertEquals(1, page.size());
		assertEquals(Arrays.asList("rb"), ids(resourceService.querySysResource("m1", "角色", null, null, null, page(1, 10))));
		// The path fragment /us with "1" narrows m1's resources to ra.
		assertEquals(Arrays.asList("ra"), ids(resourceService.querySysResource("m1", null, "/us", "1", null, page(1, 10))));

		// ra and rc join group 常用, which becomes the only group listed and can then be used as a
		// query filter.
		resourceService.mergerResource("ra,rc", "常用");
		assertEquals(Collections.singletonList("常用"), resourceService.getResourceGroup());
		assertEquals(Arrays.asList("ra", "rc"), ids(resourceService.querySysResource("all", null, null, "2", "常用", page(1, 10))));
		// Resolving takes a comma-separated list of group names; 常用 is cleared, and 其他 matches no
		// group.
		resourceService.resolveResource("其他,常用");
		assertTrue(resourceService.getResourceGroup().isEmpty());
	}

	/** 导出 CSV（BOM、标题、每个资源一行，不改动数据，在读写事务中也不改动），由 JSON 导出，再导入导出的文件并能查到 */
	@Test
	public void exportAndUpload() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		resourceService.exprotCsv(response, "all");
		byte[] csv = response.getContentAsByteArray();
		// The export starts with the three-byte UTF-8 BOM.
		assertEquals(Arrays.asList((byte) 0xEF, (byte) 0xBB, (byte) 0xBF), Arrays.asList(csv[0], csv[1], csv[2]));
		// The file name is sent as its UTF-8 bytes read as ISO-8859-1.
		assertEquals("attachment; filename=" + new String("系统资源管理.csv".getBytes("UTF-8"), "iso-8859-1"),
				response.getHeader("Content-Disposition"));
		// Rows show the module name instead of the parent id, and type and status as 是/否 and
		// 激活/禁用. lines() sorts the data rows, so export order does not matter.
		List<String> rows = Arrays.asList(HEADER, "系统管理,角色管理,/role,,否,禁用", "系统管理,用户管理,/user,,是,激活",
				"报表,报表查看,/report,,是,激活");
		assertEquals(rows, lines(csv));
		// Export must leave the stored parent id and type untouched.
		assertEquals("m1", resourceService.get("ra").getParentResourceId());
		assertEquals("1", resourceService.get("ra").getResourceType());
		// Hibernate flushes changes to loaded entities when the transaction commits, so the
		// unchanged type afterwards shows the read did not rewrite them.
		new TransactionTemplate(transactionManager).execute(status -> resourceService.getSysResourceList("all"));
		assertEquals("1", resourceService.get("ra").getResourceType());

		// Exporting m1 gives the header and m1's two rows, which sort before 报表.
		assertEquals(rows.subList(0, 3), lines(export("m1")));
		response = new MockHttpServletResponse();
		resourceService.exprotList(response, JSONArray.parseArray(
				"[{\"parentResourceId\":\"m1\",\"resourceName\":\"新\",\"resourcePath\":\"/new\",\"resourceType\":\"0\",\"status\":\"1\"}]"));
		// The JSON object is written in the same format, with its parent id shown as the module
		// name.
		assertEquals(Arrays.asList(HEADER, "系统管理,新,/new,,否,激活"), lines(response.getContentAsByteArray()));

		resourceService.deleteSys("m1");
		resourceService.deleteSys("m2");
		// Six rows drop to three before the exported file is imported again.
		assertEquals(3, count("sys_resource"));
		resourceService.saveUpload(new MockMultipartFile("file", "resource.csv", "text/csv", csv));
		// Importing the first export restores the data, so a new export matches it row for row.
		assertEquals(rows, lines(export("all")));
		assertEquals(3, resourceService.querySysResource("all", null, null, "2", null, page(1, 10)).size());
	}

	/** 扫描出未登记的路径并保存；按主键、角色、路径取资源；各角色编码的资源路径 */
	@Test
	public void scanAndLookups() {
		List<Map<String, Object>> scanned = new ArrayList<Map<String, Object>>();
		scanned.add(Collections.<String, Object>singletonMap("resourcePath", "/user"));
		Map<String, Object> fresh = new HashMap<String, Object>();
		fresh.put("resourcePath", "/new");
		scanned.add(fresh);
		// Only paths not yet stored are returned: /user exists, so /new is the only key.
		assertEquals(Collections.singleton("/new"), resourceService.scanResource(scanned).keySet());
		resourceService.saveScanResource("[{\"parentResourceId\":\"m2\",\"resourceName\":\"新\",\"resourcePath\":\"/new\"}]");
		assertEquals("新", resourceService.queryPathName("/new"));
		assertEquals(null, resourceService.queryPathName("/none"));

		// Seven resources: the six from setup plus /new.
		assertEquals(7, resourceService.getResource().size());
		assertEquals("角色管理", ((SysResource) resourceService.getResourceById("rb").get(0)).getResourceName());
		SysRole role = new SysRole();
		role.setRoleName("r1");
		// Resource ids are passed as one comma-separated string.
		role.setResourceId("ra,rc");
		roleService.saveRole(role);
		assertEquals(Arrays.asList("报表查看", "用户管理"), sorted(resourceService.getResourceNameById(role.getRoleId())));
		Map<String, List<String>> paths = roleResourceService.getAllRoleResource();
		// The code is ROLE_ plus the upper-cased name, so r1 gives ROLE_R1; no other role has
		// links.
		assertEquals(Collections.singleton("ROLE_R1"), paths.keySet());
		assertEquals(Arrays.asList("/report", "/user"), sorted(paths.get("ROLE_R1")));
	}

	byte[] export(String parentResourceId) {
		MockHttpServletResponse response = new MockHttpServletResponse();
		resourceService.exprotCsv(response, parentResourceId);
		return response.getContentAsByteArray();
	}

	/** 去掉 BOM 后按 \r 分行，标题之后的行排序 */
	static List<String> lines(byte[] csv) throws Exception {
		// Skips the three BOM bytes and splits on \r, so any \n after it would remain at the start
		// of the next line.
		List<String> lines = new ArrayList<String>(Arrays.asList(new String(csv, 3, csv.length - 3, "UTF-8").split("\r")));
		// Only data rows are sorted, in reverse order, and the header stays first.
		Collections.sort(lines.subList(1, lines.size()), Collections.reverseOrder());
		return lines;
	}

	static List<String> ids(List<SysResource> resources) {
		List<String> ids = new ArrayList<String>();
		for (SysResource resource : resources) {
			ids.add(resource.getResourceId());
		}
		Collections.sort(ids);
		return ids;
	}
}
