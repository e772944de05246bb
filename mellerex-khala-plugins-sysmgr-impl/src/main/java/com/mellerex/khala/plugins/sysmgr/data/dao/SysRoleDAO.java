/*
 * Role queries: a paged filter built from request parameters, and generation of role codes that no
 * existing role holds.
 */
package com.mellerex.khala.plugins.sysmgr.data.dao;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.common.utils.type.StringUtils;
import com.mellerex.khala.core.data.hibernate.HibernateBaseDao;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysRole;

/**
 * @ClassName: SysRoleDAO
 * @Description: 角色数据访问
 */
@Repository
public class SysRoleDAO extends HibernateBaseDao<SysRole> {

	/**
	 * @Description: 按请求参数 roleName、roleCode、status 模糊查询角色并分页
	 */
	@SuppressWarnings("rawtypes")
	public List listSysRole(Map<String, String[]> parameterMap, PageConfig pageConfig) {
		StringBuilder hql = new StringBuilder("from SysRole where 1 = 1");
		// where appends conditions to hql in place and returns the parameter values, which must
		// stay in the order of the placeholders it added.
		Object[] params = where(hql, parameterMap, true, "roleName", "roleCode", "status");
		return queryPage(hql.toString(), pageConfig, params);
	}

	/**
	 * @Description: 由角色名生成角色编码：ROLE_ 加大写的名称（空白换成下划线），已被占用时加序号
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String getRoleCode(String roleName) {
		// Example: " sales admin " trims and upper-cases to ROLE_SALES_ADMIN; a blank name gives
		// just ROLE_.
		String code = "ROLE_" + StringUtils.trimToEmpty(roleName).toUpperCase().replaceAll("\\s+", "_");
		// The prefix match also returns longer codes, such as ROLE_SALES_ADMIN for ROLE_SALES;
		// they only feed the exact contains checks below.
		List codes = query("select roleCode from SysRole where roleCode like ?", new Object[] { code + "%" });
		String roleCode = code;
		// Tries code, then code_1, code_2 and so on; if ROLE_X and ROLE_X_1 exist the result is
		// ROLE_X_2.
		for (int i = 1; codes.contains(roleCode); i++) {
			roleCode = code + "_" + i;
		}
		return roleCode;
	}
}
