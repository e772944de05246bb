/*
 * Maintains the organisation tree. Each SysOrg points to its parent through parentOrgId, where "0"
 * marks top level, and carries an orgCode that extends its parent's code and a numeric string
 * orgOrder that sorts siblings. treeLoad renders the tree as nested HTML lists by recursing
 * through recursiveChildrenConfig from the root, with names passed through escapeHtml.
 * codeGenerator and orderGenerator derive values for a new node, orgSwap exchanges two nodes'
 * order, and listchild and deleteList find and remove a subtree by code prefix.
 */
package com.mellerex.khala.plugins.sysmgr.service.impl;

import com.mellerex.khala.common.utils.uuid.IDGenerator;
import com.mellerex.khala.core.data.api.dao.IBaseDao;
import com.mellerex.khala.core.service.impl.BaseServiceImpl;
import com.mellerex.khala.plugins.sysmgr.api.pojo.SysOrg;
import com.mellerex.khala.plugins.sysmgr.api.service.SysOrgService;
import com.mellerex.khala.plugins.sysmgr.data.dao.SysOrgDAO;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SysOrgServiceImpl extends BaseServiceImpl<SysOrg> implements SysOrgService {
    @Autowired
    SysOrgDAO sysOrgDAO;

    @Override
    public IBaseDao<SysOrg> getDao() {
        return sysOrgDAO;
    }

    @Override
    public String treeLoad(){
        StringBuffer sb = new StringBuffer();
        sb.append("<ul  id=\"orgUl\" class=\"up-text-default\">");
        // Starting from parent id "0" renders every top-level org and, through recursion, all
        // their descendants.
        String childrenConfig = recursiveChildrenConfig("0");
        // An empty tree gives null rather than an empty list element, so callers must handle null.
        if (childrenConfig!=null && !"".equals(childrenConfig)) {
            sb.append(childrenConfig);
            sb.append("</ul>");
            return sb.toString();
        }
        return null;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class, readOnly = true)
    public String recursiveChildrenConfig(String pid){
            StringBuffer sb = new StringBuffer();
            // orgOrder is a string, so the cast makes siblings sort numerically: 2 comes before
            // 10, where text order would put it after.
            String sql = " from SysOrg where parentOrgId =? order by cast(orgOrder as integer)";
            List<SysOrg> soList = sysOrgDAO.query(sql, new Object[]{pid});
            List<SysOrg> children = null;
            SysOrg sysOrg = null;
            for (int i = 0; i < soList.size(); i++) {
                sysOrg = soList.get(i);
                // Children are queried here only to choose between expandable and leaf markup, and
                // the recursive call queries them again, so every org with children costs two
                // queries.
                children = sysOrgDAO.query(sql,new Object[]{sysOrg.getOrgId()});
                if (children.size() > 0) {
                    sb.append("<li>");
                        sb.append("<a href=\"javascript:void(0);\" class=\"up-icon-minus-square-o\"></a>"
                                +"<i class=\""+iconByType(sysOrg.getOrgType())+"\"></i>"
                                +"<span id="+sysOrg.getOrgId()+" class=\"showSpan\">" + escapeHtml(sysOrg.getOrgName()) + "</span>");
                    sb.append("<ul>");
                    sb.append(recursiveChildrenConfig(sysOrg.getOrgId()));
                    sb.append("</ul>");
                    sb.append("</li>");
                } else {
                        sb.append("<li><a href=\"javascript:void(0);\" class=\"up-icon-square-o\"></a>"
                                +"<i class=\""+iconByType(sysOrg.getOrgType())+"\"></i>"
                                +"<span id="+sysOrg.getOrgId()+" class=\"showSpan\">" + escapeHtml(sysOrg.getOrgName()) + "</span></li>");
                }
            }
            return sb.toString();
    }

    /**
     * Replaces the five HTML-special characters with entities so a name is shown as text, not read
     * as markup; for example R&D <Lab> becomes R&amp;D &lt;Lab&gt;. A null name returns null,
     * which concatenation prints as null.
     */
    private String escapeHtml(String text){
        if (text == null)
            return null;
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c){
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * A null orgType makes the String switch throw NullPointerException, and any code not listed
     * gets the generic icon.
     */
    private String iconByType(String orgType){
        switch (orgType){
            case "0":
                return "up-icon-globe";
            case "1":
                return "up-icon-users";
            case "2":
                return "up-icon-graduation-cap";
            default:
                return "up-icon-th";
        }
    }
    @Override
    public String codeGenerator(String parentOrgId) {
        // The two _ wildcards match codes exactly two characters longer than the parent's, and the
        // highest of these is incremented. For example, parent 01 with children 0101 and 0102:
        // 0102 becomes 102+1, and %04d restores the leading zero to give 0103; with no children
        // the result is 0101.
        SysOrg sysOrg = get(parentOrgId);
        String parentCode = sysOrg.getOrgCode();
        String sql = "select org_code from sys_org where  org_code like '"+parentCode+"__' order by org_code desc";
        List<String> lst = sysOrgDAO.getName(sql);
        if (null!=lst && lst.size()>0){
            return String.format("%0"+lst.get(0).length()+"d", Long.valueOf(lst.get(0))+1);
        }else {
            return parentCode+"01";
        }
    }

    @Override
    public String orderGenerator(){
        // org_order+0 makes the database order numerically, and there is no parent filter, so this
        // picks the largest order across all orgs: 7 gives 8, and an empty table gives 0.
        String sql = "select org_order from sys_org  order by org_order+0 desc limit 0,5";
        List<String> lst = sysOrgDAO.getName(sql);
        if (null!=lst && lst.size()>0){
            return String.valueOf(Integer.valueOf(lst.get(0))+1);
        }else {
            return "0";
        }
    }


    @Override
    public void orgSwap(String id, String prevId) {
        // The two orgOrder values are exchanged in memory, then both rows are updated within the
        // class-level transaction.
        SysOrg sysOrg = get(id);
        SysOrg prevSysOrg = get(prevId);
        String swap = sysOrg.getOrgOrder();
        sysOrg.setOrgOrder(prevSysOrg.getOrgOrder());
        prevSysOrg.setOrgOrder(swap);
        update(sysOrg);
        update(prevSysOrg);
    }

    @Override
    public List<SysOrg> queryList() {
        String hql = "from SysOrg";
        return sysOrgDAO.query(hql, null);
    }

    @Override
    public Object getOrgById(String orgId) {
        // A null or empty id falls back to the first org whose parent is "0"; if no such org
        // exists, list.get(0) throws IndexOutOfBoundsException.
        if (orgId == null || "".equals(orgId) || orgId == ""){
            String hql = "from SysOrg s where s.parentOrgId = '0'";
            List<SysOrg> list = sysOrgDAO.query(hql, null);
            return list.get(0);
        }
        return  get(orgId);

    }

    @Override
    public List<SysOrg> listchild(String orgId) {
        SysOrg sysOrg = get(orgId);
        // The prefix match returns the org itself and every descendant, because child codes extend
        // the parent code; code 01 matches 01, 0101 and 010203.
        String hql = "from SysOrg s where s.orgCode like '"+sysOrg.getOrgCode()+"%'";
        return sysOrgDAO.query(hql, null);
    }

    @Override
    public void deleteList(List<SysOrg> listchild) {
        for (SysOrg sysOrg : listchild) {
            delete(sysOrg.getOrgId());
        }
    }

    @Override
    public void createOrg() {
        // Seeds a root with code 0 and parent "0", then two children under the root's generated id
        // with codes 01 and 02 and orders 1 and 2. No id is set on the children here.
        SysOrg sysOrg = new SysOrg();
        String id = IDGenerator.generateID();
        sysOrg.setOrgId(id);
        sysOrg.setOrgCode("0");
        sysOrg.setOrgName("总经理办公室");
        sysOrg.setParentOrgId("0");
        sysOrg.setOrgOrder("0");
        sysOrg.setOrgType("1");
        sysOrg.setStatus("1");
        save(sysOrg);
        SysOrg sysOrg1 = new SysOrg();
        sysOrg1.setOrgCode("01");
        sysOrg1.setOrgName("行政部");
        sysOrg1.setParentOrgId(id);
        sysOrg1.setOrgOrder("1");
        sysOrg1.setOrgType("1");
        sysOrg1.setStatus("1");
        save(sysOrg1);
        SysOrg sysOrg2 = new SysOrg();
        sysOrg2.setOrgCode("02");
        sysOrg2.setOrgName("销售部");
        sysOrg2.setParentOrgId(id);
        sysOrg2.setOrgOrder("2");
        sysOrg2.setOrgType("1");
        sysOrg2.setStatus("1");
        save(sysOrg2);
    }

    @Override
    public List<SysOrg> queryList(String orgName) {
        // A null or empty name becomes the pattern %%, which matches every org whose name is not
        // null.
        if (orgName == null || "".equals(orgName)){
            orgName = "";
        }
        String hql = "from SysOrg s where s.orgName like ?";
        return sysOrgDAO.query(hql,new Object[]{"%"+orgName+"%"});
    }

    @Override
    public List<SysOrg> sysOrgData(String orgId) {
        // Returns a list, empty when nothing matches, rather than a single entity.
        String hql = " from SysOrg s where s.orgId=?";
        return sysOrgDAO.query(hql, new Object[]{orgId});
    }
}
