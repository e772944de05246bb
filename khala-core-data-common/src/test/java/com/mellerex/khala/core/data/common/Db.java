/*
 * Builds test data sources from the classpath file /conf/jdbc.properties and reads single values
 * through them. The properties are loaded once in the static block, so get can be called at any
 * time after class load, and first opens and closes its own connection on every call.
 */
package com.mellerex.khala.core.data.common;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * @ClassName: Db
 * @Description: 测试用数据源，连接参数取自conf/jdbc.properties
 */
public final class Db {

    private static final Properties CONF = new Properties();

    static {
        try (InputStream in = Db.class.getResourceAsStream("/conf/jdbc.properties")) {
            CONF.load(in);
        } catch (IOException e) {
            // A read failure while loading the file becomes an IllegalStateException during class
            // initialisation, so any test that uses Db fails at that point.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @param db mariadb 或 postgresql
     * @param node master、slave1、slave2
     */
    public static DataSource get(String db, String node) {
        // The URL key includes the node, for example mariadb.slave1.url, while the username and
        // password keys are shared by all nodes of one database.
        return new DriverManagerDataSource(CONF.getProperty(db + "." + node + ".url"),
                CONF.getProperty(db + ".username"), CONF.getProperty(db + ".password"));
    }

    /** 在新连接上执行查询，返回第一行第一列 */
    public static Object first(DataSource ds, String sql) throws Exception {
        try (Connection conn = ds.getConnection(); Statement st = conn.createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            // A query that returns no rows gives null instead of throwing.
            return rs.next() ? rs.getObject(1) : null;
        }
    }
}
