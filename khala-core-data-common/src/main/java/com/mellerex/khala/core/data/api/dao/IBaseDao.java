/*
 * Data access contract for entity type T: id-based CRUD, example-based listing, HQL queries with
 * positional parameters and paging, and raw SQL updates and single-column reads.
 */
package com.mellerex.khala.core.data.api.dao;

import java.io.Serializable;
import java.util.List;

import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.common.model.PageList;

/**
 * @ClassName: IBaseDao
 * @Description: 通用数据访问接口，查询语句为 HQL，ddlSql 与 getName 为 SQL
 */
public interface IBaseDao<T> {

    T get(Serializable id);

    void save(T entity);

    void save(List<T> list);

    void update(T entity);

    void delete(Serializable id);

    List<T> list(T model, PageConfig pageConfig);

    List<T> query(String hql);

    List<T> query(String hql, Object[] params);

    PageList<T> queryPage(String hql, PageConfig pageConfig, Object[] params);

    int queryCount(String hql);

    /**
     * Runs a bulk HQL update or delete and returns the number of affected rows.
     */
    int ddlHql(String hql);

    int ddlSql(String sql);

    /**
     * @Description: 执行 SQL，取第一列为字符串列表
     */
    List<String> getName(String sql);
}
