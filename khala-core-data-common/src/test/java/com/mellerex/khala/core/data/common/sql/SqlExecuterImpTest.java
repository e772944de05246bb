/*
 * Tests SqlExecuterImp on the mariadb master: plain execute, then one transaction with a
 * savepoint, a commit and a rollback. count() uses a new connection and so sees only committed
 * rows, while tx.getISQLQuery counts on the transaction's own connection, and the test compares
 * the two.
 */
package com.mellerex.khala.core.data.common.sql;

import static org.junit.Assert.assertEquals;

import com.mellerex.khala.core.data.common.Db;

import java.sql.Savepoint;

import javax.sql.DataSource;

import org.junit.Test;

/**
 * @ClassName: SqlExecuterImpTest
 * @Description: SQL执行与事务：提交、回滚、保存点，以及在事务连接上的查询
 */
public class SqlExecuterImpTest {

    private static final DataSource MASTER = Db.get("mariadb", "master");

    private static long count(DataSource ds) throws Exception {
        return ((Number) Db.first(ds, "select count(*) from t_exec")).longValue();
    }

    @Test
    public void executesInTransactions() throws Exception {
        SqlExecuterImp executer = new SqlExecuterImp();
        executer.setDataSource(MASTER);
        executer.execute("drop table if exists t_exec");
        // InnoDB is needed because MariaDB's non-transactional engines would keep rows after a
        // rollback.
        executer.execute("create table t_exec (v int) engine=InnoDB");
        assertEquals(1, executer.execute("insert into t_exec values (?)", 1));

        Transaction tx = executer.begingTransaction();
        try {
            // Once begingTransaction has run, execute on the same executer joins the transaction,
            // as the counts below show.
            executer.execute("insert into t_exec values (?)", 2);
            Savepoint savepoint = tx.setSavePiont();
            executer.execute("insert into t_exec values (?)", 3);
            tx.rollback(savepoint);
            // Inside the transaction rows 1 and 2 are visible, because 3 was undone back to the
            // savepoint; outside, only the committed row 1 is visible.
            assertEquals(2, tx.getISQLQuery().getCount("select count(*) from t_exec"));
            assertEquals(1, count(MASTER));
            tx.commit();
            assertEquals(2, count(MASTER));

            // The transaction stays usable after commit: row 4 is visible inside, giving 3 rows,
            // and is then rolled back.
            executer.execute("insert into t_exec values (?)", 4);
            assertEquals(3, tx.getISQLQuery().getCount("select count(*) from t_exec"));
            tx.rollback();
        } finally {
            tx.dispose();
        }
        executer.execute("insert into t_exec values (?)", 5);
        // Rows 1, 2 and 5 make 3, so after dispose a plain execute is committed again.
        assertEquals(3, count(MASTER));
    }
}
