/*
 * Routes connection requests between one master DataSource and a list of slaves. A request goes to
 * a slave, chosen in rotation and wrapped in ReadOlnyConnection, only when the calling thread's
 * DataSwitch says read-only, at least one slave is counted, and master is not forced. Every other
 * request goes to master. setMaster and setSlaves must run before the first request, since
 * slaveSize changes only inside setSlaves.
 */
package com.mellerex.khala.core.data.common.datasource;

import com.mellerex.khala.core.data.common.datasource.connection.ReadOlnyConnection;
import com.mellerex.khala.core.data.common.sql.BaseDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

public class ComplexesDataSource extends BaseDataSource {

    protected DataSource master;
    protected List<DataSource> slaves = new ArrayList<>();
    /**
     * Set only by setSlaves. The routing checks and getCurrIndex use this value rather than
     * slaves.size().
     */
    protected int slaveSize;
    protected int currIndex; // 当前的下标
    protected boolean clearOnClose = true;



    public boolean isClearOnClose() {
        return clearOnClose;
    }

    public void setClearOnClose(boolean clearOnClose) {
        this.clearOnClose = clearOnClose;
    }



    public DataSource getMaster() {
        return master;
    }

    public void setMaster(DataSource master) {
        this.master = master;
    }

    public List<DataSource> getSlaves() {
        return slaves;
    }

    /**
     * Appends to the existing list rather than replacing it. Two calls with two slaves each give
     * four slaves. A null argument adds nothing but still recounts slaveSize.
     */
    public void setSlaves(List<DataSource> slaves) {
        if (slaves != null) {
            this.slaves.addAll(slaves);
        }
        slaveSize = this.slaves.size();
    }

    public List<Integer> getWeights() {
        return weights;
    }

    public void setWeights(List<Integer> weights) {
        this.weights = weights;
    }

    private List<Integer> weights = new ArrayList<>();


    /**
     * 如果readOnly为true并且不强制主库，那么就从有可能获取从库数据，否则从默认主库获取连接池
     * @return
     * @throws SQLException
     */
    public Connection getConnection() throws SQLException {
        if (DataSwitch.isReadOnly() && slaveSize > 0 && !DataSwitch.isForceMaster()) {
            return getConnectionFromSlave(null, null);
        } else {
            return getConnectionFromMaster(null, null);
        }

    }

    protected Connection getConnectionFromMaster(String username, String password) throws SQLException {
        // A null username selects the master's no-argument getConnection, and the password is then
        // ignored.
        if (username == null) {
            return master.getConnection();
        } else {
            return master.getConnection(username, password);
        }
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        if (DataSwitch.isReadOnly() && slaveSize > 0 && !DataSwitch.isForceMaster()) {
            return getConnectionFromSlave(username, password);
        } else {
            return getConnectionFromMaster(username, password);
        }
    }

    protected Connection getConnectionFromSlave(String username, String password) throws SQLException {
        // The index comes from the rotation in getCurrIndex, so consecutive slave requests land on
        // different slaves.
        DataSource ds = slaves.get(getCurrIndex());

        if (username == null) {
            return new ReadOlnyConnection(ds.getConnection());
        } else {
            return new ReadOlnyConnection(ds.getConnection(username, password));
        }
    }

    /**
     * Increments before reading, so the first pick is index 1, not 0. With two slaves the picks go
     * 1, 0, 1, 0. With one slave, currIndex reaches 1, which equals slaveSize, so it resets and
     * always returns 0.
     */
    protected int getCurrIndex() {
        // TODO 这里可能要根据weight进行分配
        currIndex++;
        int index = currIndex;
        if (index >= slaveSize) {
            currIndex = 0;
            return 0;
        }

        return index;
    }
}
