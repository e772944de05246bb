/*
 * Pages SysOrgStaff records for organisation screens. Both public paging methods delegate to
 * staffPage, which builds one HQL query: a like filter on staff name, plus, when an organisation
 * value is present, a subquery through SysOrgOrgStaff and SysOrg that tests either org id equality
 * or org name like. getOrgStaffName runs a separate join returning the organisation names linked
 * to one staff id.
 */
package com.mellerex.khala.plugins.sysmgr.data.dao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.common.utils.type.StringUtils;
import com.mellerex.khala.core.data.hibernate.HibernateBaseDao;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysOrg;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysOrgStaff;

/**
 * @ClassName: SysOrgDAO
 * @Description: 组织机构数据访问
 */
@Repository
public class SysOrgDAO extends HibernateBaseDao<SysOrg> {

	/**
	 * @Description: 机构（主键）下按姓名模糊查询的员工，分页
	 */
	public List<SysOrgStaff> sysOrgStaff(PageConfig pageConfig, String orgId, String staffName, String pageNum) {
		// A blank orgId becomes null, which drops the organisation subquery, so every staff member
		// matching the name is returned.
		return staffPage(pageConfig, "o.orgId = ?", StringUtils.isBlank(orgId) ? null : orgId, staffName, pageNum);
	}

	/**
	 * @Description: 按机构名称与员工姓名模糊查询的员工，分页
	 */
	public List<SysOrgStaff> querystaffBySelect(PageConfig pageConfig, String orgName, String staffName,
			String pageNum) {
		// The blank check runs before trim, so null is never trimmed; " HQ " becomes %HQ%.
		return staffPage(pageConfig, "o.orgName like ?", StringUtils.isBlank(orgName) ? null : "%" + orgName.trim() + "%",
				staffName, pageNum);
	}

	/**
	 * @Description: 员工所属机构的名称
	 */
	@SuppressWarnings("rawtypes")
	public List getOrgStaffName(String staffId) {
		// Returns one name per link row, so a staff member linked to two organisations yields two
		// names.
		return query("select o.orgName from SysOrg o, SysOrgOrgStaff so where so.orgId = o.orgId and so.orgStaffId = ?",
				new Object[] { staffId });
	}

	/**
	 * @Description: 员工分页查询，机构条件的值为空时不限机构；pageNum 非空时为页码
	 */
	@SuppressWarnings("unchecked")
	private List<SysOrgStaff> staffPage(PageConfig pageConfig, String orgCondition, String orgValue, String staffName,
			String pageNum) {
		// pageNum overrides the page in pageConfig only when it is non-blank, and the override
		// changes the caller's pageConfig; a non-numeric value throws NumberFormatException.
		if (StringUtils.isNotBlank(pageNum)) {
			pageConfig.setPageNum(Integer.parseInt(pageNum.trim()));
		}
		List<Object> params = new ArrayList<Object>();
		String hql = "from SysOrgStaff s where s.staffName like ?";
		// A null or blank staffName gives the pattern %%, which matches every staff member whose
		// name is not null.
		params.add("%" + StringUtils.trimToEmpty(staffName) + "%");
		if (orgValue != null) {
			// orgCondition is concatenated into the HQL while its value is bound as the second
			// positional parameter, so the order must stay name first, organisation value second.
			hql += " and s.staffId in (select so.orgStaffId from SysOrgOrgStaff so, SysOrg o where so.orgId = o.orgId and "
					+ orgCondition + ")";
			params.add(orgValue);
		}
		// The double cast through List<?> converts the list queryPage returns without an element
		// check.
		return (List<SysOrgStaff>) (List<?>) queryPage(hql, pageConfig, params.toArray());
	}
}
