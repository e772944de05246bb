/*
 * Pages a query for PostgreSQL by appending a "limit size offset begin" clause from the page
 * config; a missing config or non-positive values fall back to page 1 and size 10.
 */
package com.mellerex.khala.core.data.common.sql;

public class PostgreSQLPagination extends DefaultPagination {

    public String fixSQl(String sql) {
        this.isNotSkipResultRows = true;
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

        // Page 2 with size 25 gives begin 25, so " limit 25 offset 25" is appended.
        int begin = (page - 1) * pageSize;
        sql += (" limit " + pageSize + " offset " + begin);
        return sql;
    }
}
