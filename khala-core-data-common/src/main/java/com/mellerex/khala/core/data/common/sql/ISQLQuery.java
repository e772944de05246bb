package com.mellerex.khala.core.data.common.sql;

import com.mellerex.khala.common.model.PageConfig;

import java.util.List;

import javax.sql.DataSource;

public interface ISQLQuery {

    /**
     * 设置数据源
     * @param dataSource
     */
    public void setDataSource(DataSource dataSource);

    /**
	 * 获取数量
	 * @param sql
	 * @return
	 */
    public int getCount(String sql);

    /**
     * 获取数量
     * @param sql
     * @param params
     * @return
     */
    public int getCount(String sql, Object[] params);

    /**
     * 无分页的数据查询
     * @param sql
     * @return
     */
    public List query(String sql);

    /**
     * 无分页的数据查询，带有变量参数
     * @param sql
     * @param param
     * @return
     */
    public List query(String sql, Object[] param);

    /**
     * 带有分页的数据查询，需要保证SQL查询结果集的列名和返回对象字段名字一致
     * @param sql
     * @param page
     * @return
     */
    public List query(String sql, PageConfig page);

    /**
     * 带有分页的数据查询，需要保证SQL查询结果集的列名和返回对象字段名字一致
     *
     * @param sql
     * @param param
     * @param page
     * @return
     */
    public List query(String sql, Object[] param, PageConfig page);

    /**
     * 带有分页的数据查询，需要保证SQL查询结果集的列名和返回对象字段名字一致
     *
     * @param sql
     * @param clazz
     * @param page
     * @return
     */
    public <T> List query(String sql, Class<T> clazz, PageConfig page);

    /**
     * 带有参数和分页的数据查询，需要保证SQL查询结果集的列名和返回对象字段名字一致
     * @param sql
     * @param param
     * @param clazz
     * @param page
     * @return
     */
    public <T> List query(String sql, Object[] param, Class<T> clazz, PageConfig page);
}
