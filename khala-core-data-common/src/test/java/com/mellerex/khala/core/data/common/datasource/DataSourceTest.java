/*
 * Tests three routing data sources against three mariadb nodes. The t_node table on each node
 * holds that node's own name, so reading its single row shows which node served a connection.
 * marks prepares these tables once for the class, and clear resets the DataSwitch flags and the
 * DynamicDataSourceHolder key after every test so routing settings do not carry from one test into
 * the next.
 */
package com.mellerex.khala.core.data.common.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mellerex.khala.core.data.common.Db;
import com.mellerex.khala.core.data.common.datasource.connection.ProxyConnction;
import com.mellerex.khala.core.data.common.datasource.connection.ReadOlnyConnection;
import com.mellerex.khala.core.data.common.datasource.dynamic.annotation.DataSourceChoose;
import com.mellerex.khala.core.data.common.datasource.dynamic.aspect.DataSourceChooseAspect;
import com.mellerex.khala.core.data.common.datasource.dynamic.context.DynamicDataSourceHolder;
import com.mellerex.khala.core.data.common.datasource.dynamic.route.DynamicDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * @ClassName: DataSourceTest
 * @Description: 读写分离、代理连接与动态数据源；每个库的t_node里存有库的标记，据此判断查询走了哪个库
 */
public class DataSourceTest {

    /**
     * Each node is a new DriverManagerDataSource, so every getConnection opens a new physical
     * connection to that node.
     */
    private static final DataSource MASTER = Db.get("mariadb", "master");
    private static final DataSource SLAVE1 = Db.get("mariadb", "slave1");
    private static final DataSource SLAVE2 = Db.get("mariadb", "slave2");

    @BeforeClass
    public static void marks() {
        for (String node : new String[] {"master", "slave1", "slave2"}) {
            JdbcTemplate jdbc = new JdbcTemplate(Db.get("mariadb", node));
            jdbc.execute("create table if not exists t_node (name varchar(20))");
            // Deleting before inserting leaves exactly one row, however often the class runs, so
            // node() always reads a single known name.
            jdbc.update("delete from t_node");
            jdbc.update("insert into t_node values (?)", node);
        }
        // t_auto exists only on the master; the proxy test counts its rows there to show that
        // writes reached the master.
        new JdbcTemplate(MASTER).execute("create table if not exists t_auto (v int)");
    }

    @After
    public void clear() {
        DataSwitch.clear();
        DynamicDataSourceHolder.clearDataSourceType();
    }

    /**
     * Uses a new connection taken from ds, so the name it returns belongs to the node that ds
     * picked for that one getConnection call.
     */
    private static Object node(DataSource ds) throws Exception {
        return Db.first(ds, "select name from t_node");
    }

    @Test
    public void complexesRoutesByDataSwitch() throws Exception {
        ComplexesDataSource ds = new ComplexesDataSource();
        ds.setMaster(MASTER);
        ds.setSlaves(Arrays.asList(SLAVE1, SLAVE2));
        // With no flag set, a read goes to the master.
        assertEquals("master", node(ds));

        DataSwitch.readOnly(true);
        // In read-only mode the two slaves take turns; for this data source, whose first
        // connection went to the master, the expected order is slave2 and then slave1.
        assertEquals("slave2", node(ds));
        assertEquals("slave1", node(ds));
        try (Connection conn = ds.getConnection()) {
            // A read-only connection comes wrapped as ReadOlnyConnection and reports isReadOnly as
            // true.
            assertTrue(conn instanceof ReadOlnyConnection);
            assertTrue(conn.isReadOnly());
        }

        // forceMaster wins over readOnly: with both flags set, the master serves the read.
        DataSwitch.forceMaster(true);
        assertEquals("master", node(ds));
        DataSwitch.readOnly(false);
        DataSwitch.forceMaster(false);
        assertEquals("master", node(ds));
    }

    @Test
    public void proxyConnectionSplitsReadsAndWrites() throws Exception {
        // Empties t_auto so that the later count of 1 reflects only this test's insert.
        new JdbcTemplate(MASTER).update("delete from t_auto");
        AutoComplexesDataSource ds = new AutoComplexesDataSource();
        ds.setMaster(MASTER);
        ds.setSlaves(Collections.singletonList(SLAVE1));

        // AutoComplexesDataSource returns a ProxyConnction, which picks the node for each
        // statement instead of once for the whole connection.
        ProxyConnction conn = (ProxyConnction) ds.getConnection();
        Statement st = conn.createStatement();
        ResultSet rs = st.executeQuery("select name from t_node");
        rs.next();
        assertEquals("slave1", rs.getString(1));
        // An update through the same statement object goes to the master and reports one row
        // changed.
        assertEquals(1, st.executeUpdate("insert into t_auto values (1)"));
        rs = st.executeQuery("select name from t_node");
        // getResultSet returns the result set from the latest executeQuery.
        assertSame(rs, st.getResultSet());
        // The proxy keeps separate underlying connections for reads and writes; both are captured
        // here so the test can check after close that each one was closed.
        Connection read = conn.getReadOnlyConntion();
        Connection write = conn.getWritebleConntion();
        // The flag is set just before close to show that closing resets DataSwitch when
        // clearOnClose keeps its default.
        DataSwitch.forceMaster(true);
        conn.close();
        assertTrue(read.isClosed() && write.isClosed());
        assertFalse(DataSwitch.isForceMaster());
        // Counting over a separate master connection shows that the insert reached the master and
        // is visible there.
        assertEquals(1L, ((Number) Db.first(MASTER, "select count(*) from t_auto")).longValue());

        // 无从库时查询也走主库，且只打开一个连接；clearOnClose为false时关闭不清除DataSwitch
        AutoComplexesDataSource noSlave = new AutoComplexesDataSource();
        noSlave.setMaster(MASTER);
        noSlave.setClearOnClose(false);
        assertEquals("master", node(noSlave));
        conn = (ProxyConnction) noSlave.getConnection();
        assertSame(conn.getWritebleConntion(), conn.getReadOnlyConntion());
        DataSwitch.forceMaster(true);
        conn.close();
        // With clearOnClose false, the flag survives close; clear() resets it once the test ends.
        assertTrue(DataSwitch.isForceMaster());
    }

    public static class Reader {
        DataSource ds;

        @DataSourceChoose("slave2")
        public Object read() throws Exception {
            return node(ds);
        }
    }

    @Test
    public void dynamicRoutesByHolderAndAnnotation() throws Exception {
        DynamicDataSource ds = new DynamicDataSource();
        Map<Object, Object> targets = new HashMap<>();
        targets.put("slave1", SLAVE1);
        targets.put("slave2", SLAVE2);
        ds.setTargetDataSources(targets);
        ds.setDefaultTargetDataSource(MASTER);
        // Called by hand, because no Spring container is here to call it.
        ds.afterPropertiesSet();
        assertEquals("master", node(ds));

        Reader target = new Reader();
        target.ds = ds;
        // AspectJProxyFactory weaves DataSourceChooseAspect around the target without a Spring
        // context, so only calls made through reader, not through target, pass through the aspect.
        AspectJProxyFactory factory = new AspectJProxyFactory(target);
        factory.addAspect(DataSourceChooseAspect.class);
        Reader reader = factory.getProxy();
        assertEquals("slave2", reader.read());
        // When no key was set before the annotated call, none is left behind after it.
        assertNull(DynamicDataSourceHolder.getDataSourceType());

        DynamicDataSourceHolder.setDataSourceType("slave1");
        assertEquals("slave1", node(ds));
        // During the call the annotation's slave2 takes precedence over the slave1 already in the
        // holder.
        assertEquals("slave2", reader.read());
        // The key set before the call is restored afterwards instead of being cleared.
        assertEquals("slave1", DynamicDataSourceHolder.getDataSourceType());
    }
}
