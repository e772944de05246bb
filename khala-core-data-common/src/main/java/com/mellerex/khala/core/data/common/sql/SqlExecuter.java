/*
 * Contract for executing SQL, with or without bind parameters, against a set data source, and for
 * opening a Transaction.
 */
package com.mellerex.khala.core.data.common.sql;

import java.sql.SQLException;

import javax.sql.DataSource;

public interface SqlExecuter {

    void setDataSource(DataSource ds);

    Transaction begingTransaction() throws SQLException;

    int execute(String sql, Object... params) throws SQLException;

    int execute(String sql) throws SQLException;

}
