/*
 * A connection that may hold two lazily opened connections: a writable one from the data source's
 * master, and a read-only one obtained after the thread is flagged through DataSwitch. Inherited
 * calls go to the writable connection, while createStatement passes this proxy to a
 * ProxyStatement. Closing closes whichever connections were opened and can optionally clear the
 * DataSwitch state.
 */
package com.mellerex.khala.core.data.common.datasource.connection;

import com.mellerex.khala.core.data.common.datasource.AutoComplexesDataSource;
import com.mellerex.khala.core.data.common.datasource.DataSwitch;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * @ClassName: ProxyConnction
 * @Description: 读写分离的代理连接，Statement的查询走从库，更新走主库；两个连接都在首次使用时打开，
 *               其余操作交给主库连接
 */
public class ProxyConnction extends DelegateConnection {

    private final AutoComplexesDataSource dataSource;
    private Connection readOnlyConnection;
    private Connection writableConnection;
    private boolean clearOnClose;
    private boolean closed;

    public ProxyConnction(AutoComplexesDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setClearOnClose(boolean clearOnClose) {
        this.clearOnClose = clearOnClose;
    }

    /**
     * 有从库时标记当前线程只读，从从库取连接；没有从库时用主库连接
     */
    public Connection getReadOnlyConntion() throws SQLException {
        // With no slaves, the master connection is returned but not stored as read-only, so the
        // slave check repeats on every call. Otherwise the read-only flag is set before
        // getRealConnection runs, and the result is kept for reuse.
        if (readOnlyConnection == null) {
            if (dataSource.getSlaves().isEmpty()) {
                return getWritebleConntion();
            }
            DataSwitch.readOnly(true);
            readOnlyConnection = dataSource.getRealConnection();
        }
        return readOnlyConnection;
    }

    public Connection getWritebleConntion() throws SQLException {
        if (writableConnection == null) {
            // Opened on first need and then reused, so every delegated call, including commit and
            // rollback, shares one master connection.
            writableConnection = dataSource.getMaster().getConnection();
        }
        return writableConnection;
    }

    @Override
    protected Connection target() throws SQLException {
        return getWritebleConntion();
    }

    @Override
    public Statement createStatement() throws SQLException {
        return new ProxyStatement(this);
    }

    @Override
    public void close() throws SQLException {
        // Marked closed first, so isClosed reports true even if closing a connection throws.
        closed = true;
        try {
            if (readOnlyConnection != null) {
                readOnlyConnection.close();
            }
            if (writableConnection != null) {
                writableConnection.close();
            }
        } finally {
            if (clearOnClose) {
                DataSwitch.clear();
            }
        }
    }

    @Override
    public boolean isClosed() {
        return closed;
    }
}
