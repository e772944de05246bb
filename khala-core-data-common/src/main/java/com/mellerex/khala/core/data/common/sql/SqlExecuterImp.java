/*
 * Runs update SQL through a JdbcTemplate. Starting a transaction binds a non-autocommit connection
 * to the current thread, so later executes on that thread reuse that connection.
 */
package com.mellerex.khala.core.data.common.sql;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.ConnectionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * @ClassName: SqlExecuterImp
 * @Description: 在数据源连接上执行SQL；开启事务后，当前线程的执行都在事务的连接上，直到事务释放
 */
public class SqlExecuterImp implements SqlExecuter {

    private DataSource dataSource;
    private JdbcTemplate jdbcTemplate;

    public void setDataSource(DataSource ds) {
        this.dataSource = ds;
        // This must run before any other call, because both fields start out null.
        this.jdbcTemplate = new JdbcTemplate(ds);
    }

    public Transaction begingTransaction() throws SQLException {
        Connection conn = dataSource.getConnection();
        conn.setAutoCommit(false);
        // JdbcTemplate finds this bound holder, which is how execute joins the transaction;
        // binding twice for one data source on the same thread throws IllegalStateException.
        TransactionSynchronizationManager.bindResource(dataSource, new ConnectionHolder(conn));
        return new TransactionImp(dataSource, conn);
    }

    public int execute(String sql, Object... params) throws SQLException {
        return jdbcTemplate.update(sql, params);
    }

    public int execute(String sql) throws SQLException {
        return jdbcTemplate.update(sql);
    }
}
