/*
 * Makes the no-argument getConnection hand out a ProxyConnction built around this data source,
 * instead of a connection taken straight from the master or a slave. The proxy copies the
 * clearOnClose setting at creation. getRealConnection reaches the parent's master/slave routing.
 * The credentialed overload routes the same way as the parent.
 */
package com.mellerex.khala.core.data.common.datasource;

import com.mellerex.khala.core.data.common.datasource.connection.ProxyConnction;

import java.sql.Connection;
import java.sql.SQLException;

public class AutoComplexesDataSource extends ComplexesDataSource {




    @Override
    public Connection getConnection() throws SQLException {
        ProxyConnction conn = new ProxyConnction(this);
        conn.setClearOnClose(isClearOnClose());
        return conn;
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        if (DataSwitch.isReadOnly() && slaveSize > 0 && !DataSwitch.isForceMaster()) {
            return getConnectionFromSlave(username, password);
        } else {
            return getConnectionFromMaster(username, password);
        }
    }


    /**
     * Calls the parent's version and so skips the proxy-returning override above. Calling
     * getConnection() here would just return another ProxyConnction.
     */
    public Connection getRealConnection() throws SQLException {
        return super.getConnection();
    }


}
