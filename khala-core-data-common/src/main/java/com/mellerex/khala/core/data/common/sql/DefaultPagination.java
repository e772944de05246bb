/*
 * Pages a result set in memory: the SQL runs unchanged, extractData skips the rows of earlier
 * pages, and then it maps up to one page. Mapped rows collect in list, which is not cleared
 * between calls.
 */
package com.mellerex.khala.core.data.common.sql;

import com.mellerex.khala.common.model.PageConfig;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * @ClassName: DefaultPagination
 * @Description: 默认分页，不改写SQL，读取结果集时跳到所需的页；子类改写SQL分页时不再跳过记录
 */
public class DefaultPagination implements IPagination {

    protected PageConfig pageConfig;
    /**
     * SQL已分页时为true，结果集不再跳过记录
     */
    protected boolean isNotSkipResultRows;
    protected RowMapper rowMapper;
    protected List list = new ArrayList();

    public RowMapper getRowMapper() {
        return rowMapper;
    }

    public void setRowMapper(RowMapper rowMapper) {
        this.rowMapper = rowMapper;
    }

    public void setPageConfig(PageConfig pageConfig) {
        this.pageConfig = pageConfig;
    }

    public PageConfig getPageConfig() {
        return pageConfig;
    }

    public String fixSQl(String sql) {
        return sql;
    }

    public String fixCountSQL(String sql) {
        // Wraps the query as a derived table aliased t_count, so its rows are counted without
        // rewriting its select list.
        return "select count(*) from (" + sql + ") t_count";
    }

    public List list() {
        return list;
    }

    public Object extractData(ResultSet rs) throws SQLException {
        // Falls back to page 1 of 10 rows when no PageConfig is set or when its values are below
        // 1.
        int pageSize = 10;
        int page = 1;
        if (pageConfig != null) {
            pageSize = pageConfig.getPageSize();
            page = pageConfig.getPageNum();
        }
        if (pageSize < 1) {
            pageSize = 10;
        }
        if (page < 1) {
            page = 1;
        }
        int rowNum = 0;
        if (!isNotSkipResultRows) {
            // For example, page 3 with size 10 skips 20 rows; if the result set ends first, the
            // list is returned with no new rows.
            for (int skip = (page - 1) * pageSize; skip > 0; skip--) {
                if (!rs.next()) {
                    return list;
                }
            }
        }
        while (rowNum < pageSize && rs.next()) {
            // rowMapper must be set before this runs, and row numbers restart at 0 for each page.
            list.add(rowMapper.mapRow(rs, rowNum++));
        }
        return list;
    }
}
