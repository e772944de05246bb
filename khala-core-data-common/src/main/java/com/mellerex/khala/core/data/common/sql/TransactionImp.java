/*
 * Treats one connection as a transaction: commit, rollback and savepoints go straight to it, and
 * only dispose ends the thread binding and closes it.
 */
package com.mellerex.khala.core.data.common.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.SingleConnectionDataSource;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * @ClassName: TransactionImp
 * @Description: 一个连接上的事务，支持保存点；dispose解除与当前线程的绑定并关闭连接
 */
public class TransactionImp implements Transaction {

    private final DataSource dataSource;
    private final Connection conn;

    public TransactionImp(DataSource dataSource, Connection conn) {
        this.dataSource = dataSource;
        this.conn = conn;
    }

    public void commit() throws SQLException {
        conn.commit();
    }

    public void rollback() throws SQLException {
        conn.rollback();
    }

    public Savepoint setSavePiont() throws SQLException {
        return conn.setSavepoint();
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        conn.releaseSavepoint(savepoint);
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        conn.rollback(savepoint);
    }

    public ISQLQuery getISQLQuery() {
        SQLQueryImp query = new SQLQueryImp();
        // The true flag suppresses close, so the query can close its connection handle without
        // ending this transaction.
        query.setDataSource(new SingleConnectionDataSource(conn, true));
        return query;
    }

    public void dispose() throws SQLException {
        // Unbinds before closing, so no later call on this thread picks up a closed connection;
        // the IfPossible form returns quietly when nothing is bound.
        TransactionSynchronizationManager.unbindResourceIfPossible(dataSource);
        conn.close();
    }
}
