/*
 * Wraps an existing connection, forwards every call to it, and sets it to read-only at
 * construction.
 */
package com.mellerex.khala.core.data.common.datasource.connection;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * @ClassName: ReadOlnyConnection
 * @Description: 从库连接，创建时设为只读，其余操作交给原连接
 */
public class ReadOlnyConnection extends DelegateConnection {

    private final Connection conn;

    public ReadOlnyConnection(Connection conn) throws SQLException {
        this.conn = conn;
        // If the driver rejects read-only mode, the constructor throws and no wrapper is created.
        conn.setReadOnly(true);
    }

    @Override
    protected Connection target() {
        return conn;
    }
}
