/*
 * Implements the generic DAO on Hibernate's current session for one entity class resolved from the
 * subclass. Saves fill a missing id with a generated string. Listing uses query by example, and
 * HQL paging derives its count query by rewriting the statement. The paging helpers fix PageConfig
 * in place and write counts back into it, which changes the caller's object.
 */
package com.mellerex.khala.core.data.hibernate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Projections;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;

import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.common.model.PageList;
import com.mellerex.khala.common.utils.GenericsUtils;
import com.mellerex.khala.common.utils.type.StringUtils;
import com.mellerex.khala.common.utils.uuid.IDGenerator;
import com.mellerex.khala.core.data.api.dao.IBaseDao;

/**
 * @ClassName: HibernateBaseDao
 * @Description: IBaseDao 的 Hibernate 实现，实体类型取自子类的泛型参数
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class HibernateBaseDao<T> implements IBaseDao<T> {

    @Autowired
    private SessionFactory sessionFactory;

    // Resolved while the instance is being built, from getClass(), which is the runtime subclass.
    protected final Class<T> entityClass = GenericsUtils.getSuperClassGenricType(getClass());

    protected Session getSession() {
        // Needs a session bound to the current context; outside one, getCurrentSession fails.
        return sessionFactory.getCurrentSession();
    }

    public T get(Serializable id) {
        return getSession().get(entityClass, id);
    }

    /**
     * @Description: 主键为空的实体先取一个新的 IDGenerator 主键
     */
    public void save(T entity) {
        ClassMetadata meta = sessionFactory.getClassMetadata(entityClass);
        SharedSessionContractImplementor session = (SharedSessionContractImplementor) getSession();
        Serializable id = meta.getIdentifier(entity, session);
        // An id that is null or the empty string gets a 32-character generated string, so the
        // entity's id type must accept a String.
        if (id == null || "".equals(id)) {
            meta.setIdentifier(entity, IDGenerator.generateID(), session);
        }
        getSession().save(entity);
    }

    public void save(List<T> list) {
        for (T entity : list) {
            save(entity);
        }
    }

    /**
     * @Description: 以 merge 更新，会话中已读取过同一主键的实体时也可更新
     */
    public void update(T entity) {
        // merge copies state onto the managed instance and returns it, while the argument itself
        // stays detached.
        getSession().merge(entity);
    }

    public void delete(Serializable id) {
        T entity = get(id);
        // A missing id is a no-op, because the entity is loaded before it is deleted.
        if (entity != null) {
            getSession().delete(entity);
        }
    }

    /**
     * @Description: 按实体中非空属性分页查询
     */
    public List<T> list(T model, PageConfig pageConfig) {
        Criteria criteria = getSession().createCriteria(entityClass);
        if (model != null) {
            // Example matches on the model's non-null properties.
            criteria.add(Example.create(model));
        }
        if (pageConfig == null) {
            return criteria.list();
        }
        // The row count runs first; clearing the projection and restoring ROOT_ENTITY turns the
        // same criteria back into an entity query for the page.
        int rowCount = ((Number) criteria.setProjection(Projections.rowCount()).uniqueResult()).intValue();
        criteria.setProjection(null).setResultTransformer(Criteria.ROOT_ENTITY);
        return page(criteria.setFirstResult(first(pageConfig)).setMaxResults(pageConfig.getPageSize()).list(),
                pageConfig, rowCount);
    }

    public List<T> query(String hql) {
        return query(hql, null);
    }

    public List<T> query(String hql, Object[] params) {
        return createQuery(hql, params).list();
    }

    public PageList<T> queryPage(String hql, PageConfig pageConfig, Object[] params) {
        // pageConfig must not be null here, and the count query gets the same parameters as the
        // page query.
        int rowCount = ((Number) createQuery(countHql(hql), params).uniqueResult()).intValue();
        List<T> list = createQuery(hql, params).setFirstResult(first(pageConfig))
                .setMaxResults(pageConfig.getPageSize()).list();
        return page(list, pageConfig, rowCount);
    }

    public int queryCount(String hql) {
        return ((Number) createQuery(hql, null).uniqueResult()).intValue();
    }

    public int ddlHql(String hql) {
        return createQuery(hql, null).executeUpdate();
    }

    public int ddlSql(String sql) {
        return getSession().createNativeQuery(sql).executeUpdate();
    }

    public List<String> getName(String sql) {
        List<String> names = new ArrayList<String>();
        for (Object value : getSession().createNativeQuery(sql).list()) {
            // Intended for one-column selects: each row value becomes its string form, and null
            // stays null.
            names.add(value == null ? null : String.valueOf(value));
        }
        return names;
    }

    /**
     * @Description: 参数表中非空的条件依次拼入 HQL（and 属性 like/= ?），数组取第一个值，返回参数值
     */
    protected static Object[] where(StringBuilder hql, Map<?, ?> parameterMap, boolean like, String... names) {
        List<Object> params = new ArrayList<Object>();
        for (String name : names) {
            Object value = parameterMap == null ? null : parameterMap.get(name);
            // Request parameter maps hold String[] values; only the first element is used, and an
            // empty array counts as absent.
            if (value instanceof String[]) {
                value = ((String[]) value).length > 0 ? ((String[]) value)[0] : null;
            }
            if (value != null && StringUtils.isNotBlank(value.toString())) {
                // Each clause starts with " and ", so hql must already contain a where condition.
                // For example, like with name=" Bob " adds " and name like ?" with the value
                // "%Bob%".
                hql.append(" and ").append(name).append(like ? " like ?" : " = ?");
                params.add(like ? "%" + value.toString().trim() + "%" : value.toString().trim());
            }
        }
        return params.toArray();
    }

    private Query createQuery(String hql, Object[] params) {
        Query query = getSession().createQuery(hql);
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                // Values are bound by position starting at 0, in the order that where returned
                // them.
                query.setParameter(i, params[i]);
            }
        }
        return query;
    }

    private static String countHql(String hql) {
        String lower = hql.toLowerCase();
        // For example, "select u from User u where u.a = ? order by u.b" becomes "select count(*)
        // from User u where u.a = ?"; HQL without "from " gives -1, and substring then throws.
        int from = lower.indexOf("from ");
        int order = lower.lastIndexOf(" order by ");
        return "select count(*) " + hql.substring(from, order > from ? order : hql.length());
    }

    private static int first(PageConfig pageConfig) {
        if (pageConfig.getPageSize() < 1) {
            // A bad size or page number is corrected in the caller's PageConfig before the offset
            // is computed; for example, page 3 with size 20 gives 40.
            pageConfig.setPageSize(10);
        }
        if (pageConfig.getPageNum() < 1) {
            pageConfig.setPageNum(1);
        }
        return (pageConfig.getPageNum() - 1) * pageConfig.getPageSize();
    }

    private PageList<T> page(List<T> list, PageConfig pageConfig, int rowCount) {
        pageConfig.setRowCount(rowCount);
        // Ceiling division: 45 rows at 20 per page gives (45 + 19) / 20 = 3 pages.
        pageConfig.setPageCount((rowCount + pageConfig.getPageSize() - 1) / pageConfig.getPageSize());
        PageList<T> pageList = new PageList<T>(list);
        pageList.setPageConfig(pageConfig);
        return pageList;
    }
}
