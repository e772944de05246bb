/*
 * Contract for a result-set extractor that pages one query. SQLQueryImp sets a row mapper and a
 * PageConfig, then asks fixSQl for the paged SQL and fixCountSQL for the count SQL. It runs the
 * extraction through JdbcTemplate and reads the mapped rows back through list().
 */
package com.mellerex.khala.core.data.common.sql;

import com.mellerex.khala.common.model.PageConfig;

import java.util.List;

import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public interface IPagination extends ResultSetExtractor {

    public RowMapper getRowMapper();

    public void setRowMapper(RowMapper beanRowMapper);

    public void setPageConfig(PageConfig pageConfig);

    public PageConfig getPageConfig();

    /**
     * 重点获取分页参数，将原始SQL改造为分页SQL
     * @param sql
     *        原始SQL，如果有order by需要保证只有一个，否则无法获取列表
     * @return 分页查询SQL，如果db不支持分页查询，返回原始SQL
     */
    public String fixSQl(String sql);

    /**
	 * 获取总数的SQL语句，如果原始SQL有order by 需要进行处理
	 * @param sql
	 *        原始查询SQL
	 * @return 数量查询SQL
	 */
    String fixCountSQL(String sql);

    public List list();
}
