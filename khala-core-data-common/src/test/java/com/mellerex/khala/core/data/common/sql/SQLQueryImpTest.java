/*
 * Tests SQLQueryImp's plain queries, counts and paging on mariadb and postgresql, using the
 * three-row table t_page. query() wires a data source with a dialect-specific IPagination or with
 * null, and secondPage runs the same page-2 checks for maps and for beans under each wiring. Every
 * dialect must therefore return the same rows and write the same counts back into PageConfig.
 */
package com.mellerex.khala.core.data.common.sql;

import static org.junit.Assert.assertEquals;

import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.common.model.PageList;
import com.mellerex.khala.core.data.common.Db;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * @ClassName: SQLQueryImpTest
 * @Description: SQL查询与分页，t_page中有三行(1,a)(2,b)(3,c)
 */
public class SQLQueryImpTest {

    private static final DataSource MARIADB = Db.get("mariadb", "master");
    private static final DataSource POSTGRESQL = Db.get("postgresql", "master");

    @BeforeClass
    public static void rows() {
        for (DataSource ds : new DataSource[] {MARIADB, POSTGRESQL}) {
            JdbcTemplate jdbc = new JdbcTemplate(ds);
            jdbc.execute("create table if not exists t_page (id int, name varchar(20))");
            // Delete followed by insert leaves exactly three rows on each run; the multi-row
            // VALUES form works on both databases.
            jdbc.update("delete from t_page");
            jdbc.update("insert into t_page values (1, 'a'), (2, 'b'), (3, 'c')");
        }
    }

    /**
     * Target bean for row mapping; the test reads the name column back through getName.
     */
    public static class Row {
        private Integer id;
        private String name;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * pagination may be null; pagesWithDefaultPagination shows that paging still works on
     * postgresql in that case.
     */
    private static SQLQueryImp query(DataSource ds, IPagination pagination) {
        SQLQueryImp query = new SQLQueryImp();
        query.setDataSource(ds);
        query.setPagination(pagination);
        return query;
    }

    private static PageConfig page(int pageNum, int pageSize, String orderBy) {
        PageConfig page = new PageConfig();
        page.setPageNum(pageNum);
        page.setPageSize(pageSize);
        page.setOrderBy(orderBy);
        return page;
    }

    @Test
    public void queriesAndCounts() {
        SQLQueryImp query = query(MARIADB, null);
        assertEquals(3, query.query("select * from t_page").size());
        List rows = query.query("select name from t_page where id = ?", new Object[] {2});
        // Each row comes back as a map keyed by column name.
        assertEquals("b", ((Map) rows.get(0)).get("name"));
        // getCount takes a complete count statement and returns its single value.
        assertEquals(3, query.getCount("select count(*) from t_page"));
    }

    private static void secondPage(SQLQueryImp query) {
        // Page 2 of size 2 over 3 rows starts at offset 2, so only (3,c) is left; rowCount 3 and
        // pageCount 2, that is 3/2 rounded up, are written back into the PageConfig passed in.
        PageConfig page = page(2, 2, null);
        PageList maps = (PageList) query.query("select id, name from t_page order by id", page);
        assertEquals(1, maps.size());
        assertEquals("c", ((Map) maps.get(0)).get("name"));
        assertEquals(3, page.getRowCount());
        assertEquals(2, page.getPageCount());
        // The returned PageList carries the same PageConfig object it was given.
        assertEquals(page, maps.getPageConfig());

        // A fresh PageConfig, so the counts checked below come from this query alone.
        page = page(2, 2, null);
        // Parameters are bound before paging; id > 0 matches all three rows, so the page and
        // counts match the map case.
        List<Row> beans = query.query("select id, name from t_page where id > ? order by id", new Object[] {0},
                Row.class, page);
        assertEquals(1, beans.size());
        assertEquals("c", beans.get(0).getName());
        assertEquals(3, page.getRowCount());
        assertEquals(2, page.getPageCount());
    }

    @Test
    public void pagesWithMysqlPagination() {
        secondPage(query(MARIADB, new MysqlPagination()));
    }

    @Test
    public void pagesWithPostgreSQLPagination() {
        secondPage(query(POSTGRESQL, new PostgreSQLPagination()));
    }

    @Test
    public void pagesWithDefaultPagination() {
        secondPage(query(MARIADB, new DefaultPagination()));
        // With no pagination set, postgresql must still return the same second page.
        secondPage(query(POSTGRESQL, null));
    }

    @Test
    public void orderByReplacesOrAddsOrder() {
        SQLQueryImp query = query(MARIADB, new MysqlPagination());
        // With orderBy id desc the first page is c, b, so the given order takes the place of the
        // SQL's own order by id.
        List<Row> replaced = query.query("select id, name from t_page order by id", Row.class,
                page(1, 2, "id desc"));
        // The SQL has no order by here, so name desc is added and gives the same c, b.
        List<Row> added = query.query("select id, name from t_page", Row.class, page(1, 2, "name desc"));
        for (List<Row> rows : new List[] {replaced, added}) {
            assertEquals("c", rows.get(0).getName());
            assertEquals("b", rows.get(1).getName());
        }
    }
}
