/*
 * Wraps a ProxyConnction and hands each JDBC call to one of two real statements: reads go to a
 * statement on the read-only connection, and writes, execute and batches go to one on the writable
 * connection. Neither exists until the first call that needs it. The field curr tracks whichever
 * was used last, so most getters and per-call options read from or go to that one. Max field size,
 * max rows, query timeout and fetch size are stored on the proxy and pushed to both statements,
 * whenever they are set and whenever a statement is created.
 */
package com.mellerex.khala.core.data.common.datasource.connection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * Statement that splits work across two lazily created statements. executeQuery uses the
 * connection's read-only side. Updates, execute and batches use the writable side. A proxy creates
 * at most one of each.
 */
public class ProxyStatement implements Statement {

    /**
     * Holds the statement made on the writable connection, despite its name; it stays null until
     * getWritable first runs.
     */
    protected Statement preparedStatement;
    /**
     * Holds the statement made on the read-only connection; it stays null until executeQuery first
     * runs.
     */
    protected Statement reOnlyPreparedStatement;
    /**
     * Only close sets this, and isClosed reports it.
     */
    boolean closed = false;
    /**
     * Set once by the constructor; both delegate statements are created from its connections.
     */
    protected ProxyConnction conn;

    /**
     * Holds the statement used last, so results, update counts and keys come from it.
     */
    private Statement curr;

    /**
     * Settings given to the proxy; each statement gets them when it is created.
     */
    private int maxFieldSize, maxRows, queryTimeout, fetchSize;

    public Statement getCurr() {
        return curr;
    }

    /**
     * Both getters create their statement on first use, with the settings, and make it current.
     */
    protected Statement getReadOnly() throws SQLException {
        // The null check keeps a single statement per side, so batches, warnings and settings
        // carry over from call to call.
        if (reOnlyPreparedStatement == null) {
            // Settings go on before the statement is stored; any that were never set are sent as
            // 0.
            reOnlyPreparedStatement = applySettings(conn.getReadOnlyConntion().createStatement());
        }
        // curr switches on every call. After executeQuery and then executeUpdate, getResultSet and
        // getWarnings read the writable statement.
        curr = reOnlyPreparedStatement;
        return reOnlyPreparedStatement;
    }

    protected Statement getWritable() throws SQLException {
        if (preparedStatement == null) {
            preparedStatement = applySettings(conn.getWritebleConntion().createStatement());
        }
        curr = preparedStatement;
        return preparedStatement;
    }

    private Statement applySettings(Statement st) throws SQLException {
        // The null guard lets the setters pass statements that have not been created yet.
        if (st != null) {
            st.setMaxFieldSize(maxFieldSize);
            st.setMaxRows(maxRows);
            st.setQueryTimeout(queryTimeout);
            // All four values are sent every time, so changing one sends the other three again
            // unchanged.
            st.setFetchSize(fetchSize);
        }
        return st;
    }



    /**
     * No statement is created here; the first query, update or batch call creates it.
     */
    public ProxyStatement(ProxyConnction conn) {
        this.conn = conn;
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        return getReadOnly().executeQuery(sql);
    }

    public int executeUpdate(String sql) throws SQLException {
        return getWritable().executeUpdate(sql);
    }

    public void close() throws SQLException {
        // Marked closed before the delegates are closed, so isClosed reports true even if a
        // delegate close throws.
        closed = true;
        if (preparedStatement != null) {
            preparedStatement.close();
        }
        if (reOnlyPreparedStatement != null) {
            reOnlyPreparedStatement.close();
        }

    }

    /**
     * Until a statement exists, getters that go through curr return 0, null or false, and such
     * setters do nothing.
     */
    public int getMaxFieldSize() throws SQLException {
        if (getCurr() != null) {
            return getCurr().getMaxFieldSize();
        }
        return 0;

    }

    public void setMaxFieldSize(int max) throws SQLException {
        // These settings go to the statements made so far and to those made later.
        maxFieldSize = max;
        applySettings(preparedStatement);
        applySettings(reOnlyPreparedStatement);
    }

    /**
     * Returns the stored value rather than asking the delegate, so it reflects setMaxRows even
     * before any statement exists.
     */
    public int getMaxRows() throws SQLException {
        return maxRows;
    }

    public void setMaxRows(int max) throws SQLException {
        maxRows = max;
        applySettings(preparedStatement);
        applySettings(reOnlyPreparedStatement);
    }

    /**
     * The value is not stored; only the current statement gets it, and a statement created later
     * keeps its JDBC default.
     */
    public void setEscapeProcessing(boolean enable) throws SQLException {
        if (this.getCurr() != null) {
            this.getCurr().setEscapeProcessing(enable);
        }
    }

    /**
     * Returns the stored value, like getMaxRows, so it works before any statement exists.
     */
    public int getQueryTimeout() throws SQLException {
        return queryTimeout;
    }

    public void setQueryTimeout(int seconds) throws SQLException {
        queryTimeout = seconds;
        applySettings(preparedStatement);
        applySettings(reOnlyPreparedStatement);
    }

    /**
     * Only the most recently used statement is cancelled; the other side is not touched.
     */
    public void cancel() throws SQLException {
        if (getCurr() != null) {
            getCurr().cancel();
        }
    }

    public SQLWarning getWarnings() throws SQLException {
        if (getCurr() != null) {
            return getCurr().getWarnings();
        }
        return null;

    }

    public void clearWarnings() throws SQLException {
        if (getCurr() != null) {
            getCurr().clearWarnings();
        }
    }

    /**
     * Like setEscapeProcessing, this is not remembered for statements created later.
     */
    public void setCursorName(String name) throws SQLException {
        if (getCurr() != null) {
            getCurr().setCursorName(name);
        }
    }

    public boolean execute(String sql) throws SQLException {
        // Runs on the writable statement whatever the SQL, so a SELECT passed here does not use
        // the read-only side.
        return getWritable().execute(sql);
    }

    public ResultSet getResultSet() throws SQLException {
        if (getCurr() != null) {
            return getCurr().getResultSet();
        }
        return null;
    }

    public int getUpdateCount() throws SQLException {
        if (getCurr() != null) {
            return getCurr().getUpdateCount();
        }
        return 0;
    }

    public boolean getMoreResults() throws SQLException {
        if (getCurr() != null) {
            return getCurr().getMoreResults();
        }
        return false;
    }

    public void setFetchDirection(int direction) throws SQLException {
        if (getCurr() != null) {
            getCurr().setFetchDirection(direction);
        }
    }

    public int getFetchDirection() throws SQLException {
        if (getCurr() != null) {
            return getCurr().getFetchDirection();
        }
        return 0;
    }

    public void setFetchSize(int rows) throws SQLException {
        fetchSize = rows;
        applySettings(preparedStatement);
        applySettings(reOnlyPreparedStatement);
    }

    /**
     * Unlike getMaxRows, this asks the delegate. After setFetchSize(100) with no statement yet, it
     * still returns 0.
     */
    public int getFetchSize() throws SQLException {
        if (getCurr() != null) {
            return getCurr().getFetchSize();
        }
        return 0;
    }

    public int getResultSetConcurrency() throws SQLException {
        if (getCurr() != null) {
            return getCurr().getResultSetConcurrency();
        }
        return 0;
    }

    public int getResultSetType() throws SQLException {
        if (getCurr() != null) {
            return getCurr().getResultSetType();
        }
        return 0;
    }

    public void addBatch(String sql) throws SQLException {
        // All batch calls share the single writable statement, so added SQL accumulates until
        // executeBatch or clearBatch.
        getWritable().addBatch(sql);
    }

    /**
     * Calling this before any batch work creates the writable statement and makes it current.
     */
    public void clearBatch() throws SQLException {
        getWritable().clearBatch();
    }

    public int[] executeBatch() throws SQLException {
        return getWritable().executeBatch();
    }

    /**
     * Once a statement exists, this returns that statement's own connection rather than the
     * ProxyConnction.
     */
    public Connection getConnection() throws SQLException {
        if (getCurr() != null) {
            return getCurr().getConnection();
        }
        // With no statement created yet, the writable connection is returned.
        return conn.getWritebleConntion();

    }

    public boolean getMoreResults(int current) throws SQLException {
        if (getCurr() != null) {
            return getCurr().getMoreResults(current);
        }
        return false;
    }

    public ResultSet getGeneratedKeys() throws SQLException {
        if (getCurr() != null) {
            return getCurr().getGeneratedKeys();
        }
        return null;
    }

    public int executeUpdate(String sql, int autoGeneratedKeys)
            throws SQLException {
        // This overload and the others taking key options all go through getWritable, so generated
        // keys are read from the writable statement that getGeneratedKeys then sees as current.
        return getWritable().executeUpdate(sql, autoGeneratedKeys);
    }

    public int executeUpdate(String sql, int[] columnIndexes)
            throws SQLException {
        return getWritable().executeUpdate(sql, columnIndexes);
    }

    public int executeUpdate(String sql, String[] columnNames)
            throws SQLException {
        return getWritable().executeUpdate(sql, columnNames);
    }

    public boolean execute(String sql, int autoGeneratedKeys)
            throws SQLException {
        return getWritable().execute(sql, autoGeneratedKeys);
    }

    public boolean execute(String sql, int[] columnIndexes)
            throws SQLException {
        return getWritable().execute(sql, columnIndexes);
    }

    public boolean execute(String sql, String[] columnNames)
            throws SQLException {
        return getWritable().execute(sql, columnNames);
    }

    public int getResultSetHoldability() throws SQLException {
        if (getCurr() != null) {
            return getCurr().getResultSetHoldability();
        }
        return 0;
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Reports false for every interface, even though unwrap passes the request on to the
        // current statement.
        return false;
    }

    public boolean isClosed() throws SQLException {
        return this.closed;
    }

    /**
     * Only the current statement receives the poolable flag; it is not stored for a later one.
     */
    public void setPoolable(boolean poolable) throws SQLException {
        if (getCurr() != null) {
            getCurr().setPoolable(poolable);
        }
    }

    public boolean isPoolable() throws SQLException {
        if (getCurr() != null) {
            return getCurr().isPoolable();
        }
        return false;
    }


    public void closeOnCompletion() throws SQLException {
        if (getCurr() != null) {
            getCurr().closeOnCompletion();
        }
    }

    /**
     * Before any statement exists this returns null instead of an instance of iface.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (getCurr() != null) {
            return getCurr().unwrap(iface);
        }
        return null;
    }

    /**
     * Before any statement exists this reports false, matching closeOnCompletion, which then does
     * nothing.
     */
    public boolean isCloseOnCompletion() throws SQLException {
        if (getCurr() == null) return false;
        return getCurr().isCloseOnCompletion();

    }
}
