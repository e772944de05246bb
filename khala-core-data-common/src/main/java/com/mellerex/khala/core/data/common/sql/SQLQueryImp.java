/*
 * Runs SQL through a JdbcTemplate and returns either plain lists of column maps or paged PageList
 * results. A paged query takes a fresh IPagination and rewrites the order by from the PageConfig.
 * The pagination then adds the page clause and extracts the rows, and a separate count query fills
 * the row and page totals into that same PageConfig. setDataSource or setJdbcTemplate must be
 * called before any query.
 */
package com.mellerex.khala.core.data.common.sql;

import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.common.model.PageList;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class SQLQueryImp implements ISQLQuery {

    private final Logger log = LoggerFactory.getLogger(this.getClass());
    protected JdbcTemplate jdbcTemplate;
    private IPagination pagination;
    /**
     * When true, the query methods log the SQL they run at info level; getCount never logs.
     */
    private boolean showSql;

    public boolean isShowSql() {
        return showSql;
    }

    public void setShowSql(boolean showSql) {
        this.showSql = showSql;
    }

    /**
     * Supplies the row mapper for the typed paged queries.
     */
    protected <T> RowMapper<T> getSingleColumnRowMapper(Class<T> requiredType) {
        return new BeanRowMapper<T>(requiredType);
    }

    /**
     * Maps each row to a column-name-to-value map for the untyped paged query.
     */
    protected RowMapper<Map<String, Object>> getColumnMapRowMapper() {
        return new ColumnMapRowMapper();
    }

    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    @Override
    public List query(String sql) {

        if (showSql) {
            log.info(sql);
        }

        return jdbcTemplate.queryForList(sql);

    }

    @Override
    public List query(String sql, Object[] param) {
        if (showSql) {
            log.info(sql);
        }
        return jdbcTemplate.queryForList(sql, param);
    }

    @Override
    public List query(String sql, PageConfig page) {
        // Passes an empty parameter array, so the SQL must contain no placeholders.
        return query(sql, new Object[0], page);
    }

    @Override
    public List query(String sql, Object[] param, PageConfig page) {

        // 系统分页
        IPagination pagination = getPagination();
        // The row mapper and page config are set before fixSQl is called, because fixSQl reads the
        // page config.
        pagination.setRowMapper(getColumnMapRowMapper());
        pagination.setPageConfig(page);
        // The order by is rewritten before the page clause is appended, so the limit ends up after
        // the order by.
        String qsql = this.fixOrder(sql, page);
        qsql = pagination.fixSQl(qsql);
        if (showSql) {
            log.info(qsql);
        }
        // The pagination acts as the ResultSetExtractor and keeps the mapped rows for list().
        jdbcTemplate.query(qsql, param, pagination);
        int count = 0;
        int reccount = 0;
        // The count SQL is built from the original sql, not from qsql, so it carries no page
        // clause or replaced order by.
        String countsql = pagination.fixCountSQL(sql);
        reccount = getCount(countsql, param);

        // page is dereferenced here, so it must be non-null for this method.
        int pagesize = page.getPageSize();
        if (pagesize < 1) {
            pagesize = 10;
        }
        // Ceiling division: 21 rows at size 10 gives (21 + 9) / 10 = 3 pages, and 0 rows gives 0
        // pages.
        count = (reccount + pagesize - 1) / pagesize;

        page.setPageCount(count);
        page.setRowCount(reccount);

        List list = pagination.list();
        PageList mlist = new PageList(list);
        mlist.setPageConfig(page);
        return mlist;
    }

    /**
     * Falls back to DefaultPagination when none is configured. Only the class of the stored
     * instance is reused, through its no-arg constructor, so any settings made on that instance
     * are not carried over.
     */
    public IPagination getPagination() {
        if (pagination == null) {
            pagination = new DefaultPagination();

        }

        // 每次查询使用新的分页实例
        try {
            return pagination.getClass().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            // If reflection fails, the stored instance is returned, and it is then shared between
            // calls.
            return pagination;
        }

    }

    public void setPagination(IPagination pagination) {
        this.pagination = pagination;
    }

    @Override
    public <T> List query(String sql, Class<T> clazz, PageConfig page) {
        return query(sql, new Object[0], clazz, page);
    }

    @Override
    public <T> List query(String sql, Object[] param, Class<T> clazz, PageConfig page) {

        // 系统分页
        IPagination pagination = getPagination();
        // Follows the same flow as the map-based paged query, but the row mapper comes from
        // getSingleColumnRowMapper(clazz).
        pagination.setRowMapper(getSingleColumnRowMapper(clazz));
        pagination.setPageConfig(page);
        String qsql = this.fixOrder(sql, page);
        qsql = pagination.fixSQl(qsql);
        if (showSql) {
            log.info(qsql);
        }
        jdbcTemplate.query(qsql, param, pagination);
        int count = 0;
        int reccount = 0;

        String countsql = pagination.fixCountSQL(sql);
        reccount = getCount(countsql, param);

        page.setRowCount(reccount);
        int pagesize = page.getPageSize();
        if (pagesize < 1) {
            pagesize = 10;
        }
        // Integer division plus a bump for any remainder: 25 rows at size 10 gives 2, and the
        // remainder of 5 makes it 3.
        count = reccount / pagesize;
        if (reccount % pagesize != 0) {
            count++;
        }
        page.setPageCount(count);

        List<T> list = pagination.list();
        PageList mlist = new PageList(list);
        mlist.setPageConfig(page);
        return mlist;

    }

    @Override
    public int getCount(String sql) {

        // Spring expects exactly one row with one column here; a SQL NULL count comes back as null
        // and is reported as 0.
        Number number = jdbcTemplate.queryForObject(sql, Integer.class);
        return number != null ? number.intValue() : 0;

    }

    @Override
    public int getCount(String sql, Object[] params) {
        Number number = jdbcTemplate.queryForObject(sql, params, Integer.class);
        return number != null ? number.intValue() : 0;
    }

    /**
     * Finds the last "order" in a lowercased copy of the SQL. If "by" follows, the original SQL is
     * cut at that point and the new order by is appended; otherwise the new order by is just
     * appended. For example, "select * from t order by id" with orderBy "name desc" becomes
     * "select * from t  order by name desc". A null page or a null orderBy leaves the SQL
     * unchanged.
     */
    private String fixOrder(String sql, PageConfig page) {
        if (page == null) {
            return sql;
        }

        if (page.getOrderBy() == null) {
            return sql;
        }

        String testsql = sql.toLowerCase();

        int toffset = testsql.lastIndexOf("order");

        if (toffset > 0) {
            // A match inside a name such as orderid is not followed by "by", so the SQL falls
            // through to appending. When the order by is replaced, all text after the old "order"
            // is dropped.
            String sub = testsql.substring(toffset + "order".length()).trim();
            if (sub.startsWith("by")) {

                StringBuffer sb = new StringBuffer();
                sb.append(sql.substring(0, toffset)).append(" order by ").append(page.getOrderBy());
                return sb.toString();
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append(sql).append(" order by ").append(page.getOrderBy());
                return sb.toString();

            }

        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(sql).append(" order by ").append(page.getOrderBy());
            return sb.toString();

        }

    }

    /**
     * Wraps the data source in a new JdbcTemplate, replacing any template set earlier.
     */
    public void setDataSource(DataSource ds) {
        JdbcTemplate tem = new JdbcTemplate(ds);
        tem.setDataSource(ds);
        setJdbcTemplate(tem);
    }

}
