/*
 * A base JDBC Connection that forwards every call to whatever connection target() returns, so a
 * subclass only supplies the target and overrides the calls it must handle differently. target()
 * is called afresh for each method, so any caching, lazy opening or routing is the subclass's job.
 * Transaction state, statements, metadata and closing all live on the target, and this wrapper
 * keeps no state of its own.
 */
package com.mellerex.khala.core.data.common.datasource.connection;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * @ClassName: DelegateConnection
 * @Description: 连接的委托基类，所有方法交给target()返回的连接，子类改写需要不同处理的方法
 */
public abstract class DelegateConnection implements Connection {

    /**
     * Supplies the connection that each call goes to. It may open that connection lazily and may
     * throw; if it throws, the calling method throws the same SQLException.
     */
    protected abstract Connection target() throws SQLException;

    /**
     * Adapts target() for setClientInfo, whose Connection signature allows only
     * SQLClientInfoException. The original SQLException is kept as the cause, its message is
     * reused, and the map of failed properties is null.
     */
    private Connection clientInfoTarget() throws SQLClientInfoException {
        try {
            return target();
        } catch (SQLException e) {
            throw new SQLClientInfoException(e.getMessage(), null, e);
        }
    }

    public Statement createStatement() throws SQLException {
        // The target creates the statement, so the statement is tied to the target connection and
        // not to this wrapper.
        return target().createStatement();
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return target().prepareStatement(sql);
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        return target().prepareCall(sql);
    }

    public String nativeSQL(String sql) throws SQLException {
        return target().nativeSQL(sql);
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        // Auto-commit, like commit and rollback below, acts on the target, so the transaction
        // lives there. If a subclass returned different targets between calls, the work would be
        // split across connections.
        target().setAutoCommit(autoCommit);
    }

    public boolean getAutoCommit() throws SQLException {
        return target().getAutoCommit();
    }

    public void commit() throws SQLException {
        target().commit();
    }

    public void rollback() throws SQLException {
        target().rollback();
    }

    public void close() throws SQLException {
        // Closes only the connection that target() returns; ProxyConnction overrides this to close
        // each connection it has opened.
        target().close();
    }

    public boolean isClosed() throws SQLException {
        // Reports the target's state, so with a lazy target this check may first open a
        // connection.
        return target().isClosed();
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        return target().getMetaData();
    }

    public void setReadOnly(boolean readOnly) throws SQLException {
        target().setReadOnly(readOnly);
    }

    public boolean isReadOnly() throws SQLException {
        return target().isReadOnly();
    }

    public void setCatalog(String catalog) throws SQLException {
        target().setCatalog(catalog);
    }

    public String getCatalog() throws SQLException {
        return target().getCatalog();
    }

    public void setTransactionIsolation(int level) throws SQLException {
        // The isolation level is set on the target; how a change in the middle of a transaction
        // behaves is up to its driver.
        target().setTransactionIsolation(level);
    }

    public int getTransactionIsolation() throws SQLException {
        return target().getTransactionIsolation();
    }

    public SQLWarning getWarnings() throws SQLException {
        return target().getWarnings();
    }

    public void clearWarnings() throws SQLException {
        target().clearWarnings();
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        // Type and concurrency are passed through untouched, and the target decides whether they
        // are supported.
        return target().createStatement(resultSetType, resultSetConcurrency);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return target().prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return target().prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return target().getTypeMap();
    }

    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        target().setTypeMap(map);
    }

    public void setHoldability(int holdability) throws SQLException {
        target().setHoldability(holdability);
    }

    public int getHoldability() throws SQLException {
        return target().getHoldability();
    }

    public Savepoint setSavepoint() throws SQLException {
        // Savepoints come from the target and belong to it, so release and rollback must reach
        // that same target.
        return target().setSavepoint();
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        return target().setSavepoint(name);
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        target().rollback(savepoint);
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        target().releaseSavepoint(savepoint);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return target().createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return target().prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return target().prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        return target().prepareStatement(sql, autoGeneratedKeys);
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        return target().prepareStatement(sql, columnIndexes);
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        return target().prepareStatement(sql, columnNames);
    }

    /**
     * LOB and SQLXML objects are created by the target connection and belong to it.
     */
    public Clob createClob() throws SQLException {
        return target().createClob();
    }

    public Blob createBlob() throws SQLException {
        return target().createBlob();
    }

    public NClob createNClob() throws SQLException {
        return target().createNClob();
    }

    public SQLXML createSQLXML() throws SQLException {
        return target().createSQLXML();
    }

    public boolean isValid(int timeout) throws SQLException {
        // The timeout is in seconds and is checked by the target; per JDBC, 0 means no timeout is
        // applied.
        return target().isValid(timeout);
    }

    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        // Uses clientInfoTarget so that a failure to obtain the target still fits the narrower
        // exception this method may throw.
        clientInfoTarget().setClientInfo(name, value);
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        clientInfoTarget().setClientInfo(properties);
    }

    public String getClientInfo(String name) throws SQLException {
        // getClientInfo may throw a plain SQLException, so target() is used directly here.
        return target().getClientInfo(name);
    }

    public Properties getClientInfo() throws SQLException {
        return target().getClientInfo();
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return target().createArrayOf(typeName, elements);
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return target().createStruct(typeName, attributes);
    }

    public void setSchema(String schema) throws SQLException {
        target().setSchema(schema);
    }

    public String getSchema() throws SQLException {
        return target().getSchema();
    }

    public void abort(Executor executor) throws SQLException {
        // Aborting ends the target connection through the given executor; this wrapper itself
        // records nothing.
        target().abort(executor);
    }

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        target().setNetworkTimeout(executor, milliseconds);
    }

    public int getNetworkTimeout() throws SQLException {
        return target().getNetworkTimeout();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // unwrap and isWrapperFor ask only the target, so their answers describe the target's type
        // and not this wrapper's.
        return target().unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return target().isWrapperFor(iface);
    }
}
