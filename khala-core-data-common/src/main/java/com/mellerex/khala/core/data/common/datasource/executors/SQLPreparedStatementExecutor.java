/*
 * Callback contract that receives a JDBC PreparedStatement so the caller can run statement-level
 * work.
 */
package com.mellerex.khala.core.data.common.datasource.executors;

import java.sql.PreparedStatement;

/**
 * 功能描述：
 *     基于jdbc PrepareStatement的执行器
 */
public interface SQLPreparedStatementExecutor {
    void execute(PreparedStatement pt);
}
