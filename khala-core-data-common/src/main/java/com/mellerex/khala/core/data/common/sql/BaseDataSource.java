/*
 * A partial DataSource that stores the log writer and login timeout, answers wrapper queries about
 * itself, and leaves getConnection to subclasses.
 */
package com.mellerex.khala.core.data.common.sql;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * @ClassName: BaseDataSource
 * @Description: 数据源基类，除获取连接外的方法在此实现，由子类提供连接
 */
public abstract class BaseDataSource implements DataSource {

    private PrintWriter logWriter;
    /**
     * This value is only stored and returned; nothing in this class applies it to connections.
     */
    private int loginTimeout;

    public PrintWriter getLogWriter() throws SQLException {
        return logWriter;
    }

    public void setLogWriter(PrintWriter out) throws SQLException {
        this.logWriter = out;
    }

    public void setLoginTimeout(int seconds) throws SQLException {
        this.loginTimeout = seconds;
    }

    public int getLoginTimeout() throws SQLException {
        return loginTimeout;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // Always throws, because no java.util.logging parent logger is offered.
        throw new SQLFeatureNotSupportedException();
    }

    @SuppressWarnings("unchecked")
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Succeeds only when this object already is the requested type; for example,
        // unwrap(DataSource.class) returns this, and anything else throws SQLException.
        if (iface.isInstance(this)) {
            return (T) this;
        }
        throw new SQLException(getClass().getName() + " is not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }
}
