/*
 * Routes each connection request to the target data source keyed by the type currently held in
 * DynamicDataSourceHolder, and falls back to the configured default when no type is held.
 */
package com.mellerex.khala.core.data.common.datasource.dynamic.route;

import com.mellerex.khala.core.data.common.datasource.dynamic.context.DynamicDataSourceHolder;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

public class DynamicDataSource extends AbstractRoutingDataSource {

    private Object defaultTargetDataSource;

    @Override
    protected Object determineCurrentLookupKey() {
        String curDataSourceType = DynamicDataSourceHolder.getDataSourceType();
        // When the holder has no type, the stored default target object itself is returned as the
        // lookup key.
        return (curDataSourceType != null) ? curDataSourceType : defaultTargetDataSource;
    }

    @Override
    public void setDefaultTargetDataSource(Object defaultTargetDataSource) {
        this.defaultTargetDataSource = defaultTargetDataSource;
        // Keeps a local copy for determineCurrentLookupKey while still registering the default
        // with the parent router.
        super.setDefaultTargetDataSource(defaultTargetDataSource);
    }
}
