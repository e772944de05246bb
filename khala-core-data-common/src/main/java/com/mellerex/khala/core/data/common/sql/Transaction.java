/*
 * Contract for a unit of work offering commit, full or savepoint rollback, savepoint creation and
 * release, an ISQLQuery accessor, and dispose.
 */
package com.mellerex.khala.core.data.common.sql;

import java.sql.SQLException;
import java.sql.Savepoint;

public interface Transaction {
    void commit() throws SQLException;

    void rollback() throws SQLException;

    Savepoint setSavePiont() throws SQLException;

    void releaseSavepoint(Savepoint savepoint) throws SQLException;

    void rollback(Savepoint savepoint) throws SQLException;

    ISQLQuery getISQLQuery();

    void dispose() throws SQLException;
}
