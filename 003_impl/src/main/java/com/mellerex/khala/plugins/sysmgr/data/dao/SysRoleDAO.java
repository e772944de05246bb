package com.mellerex.khala.plugins.sysmgr.data.dao;

import java.util.ArrayList;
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
		Object[] params = where(hql, parameterMap, true, "roleName", "roleCode", "status");
		return queryPage(hql.toString(), pageConfig, params);
	}

	/**
	 * @Description: 由角色名生成角色编码：ROLE_ 加大写的名称（空白换成下划线），已被占用时加序号
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String getRoleCode(String roleName) {
		String code = "ROLE_" + StringUtils.trimToEmpty(roleName).toUpperCase().replaceAll("\\s+", "_");
		List codes = query("select roleCode from SysRole where roleCode like ?", new Object[] { code + "%" });
		String roleCode = code;
		for (int i = 1; codes.contains(roleCode); i++) {
			roleCode = code + "_" + i;
		}
		return roleCode;
	}

	/**
	 * @Description: 参数表中非空的条件依次拼入 HQL（and 属性 like/= ?），数组取第一个值，返回参数值
	 */
	static Object[] where(StringBuilder hql, Map<?, ?> parameterMap, boolean like, String... names) {
		List<Object> params = new ArrayList<Object>();
		for (String name : names) {
			Object value = parameterMap == null ? null : parameterMap.get(name);
			if (value instanceof String[]) {
				value = ((String[]) value).length > 0 ? ((String[]) value)[0] : null;
			}
			if (value != null && StringUtils.isNotBlank(value.toString())) {
				hql.append(" and ").append(name).append(like ? " like ?" : " = ?");
				params.add(like ? "%" + value.toString().trim() + "%" : value.toString().trim());
			}
		}
		return params.toArray();
	}
}
