/*
 * Holds one data source key per thread, so each thread sees only the key it set itself.
 */
package com.mellerex.khala.core.data.common.datasource.dynamic.context;

/**
 * @ClassName: DynamicDataSourceHolder
 * @Description: 保存当前线程所用数据源的key，DynamicDataSource据此选择目标数据源
 */
public class DynamicDataSourceHolder {

    private static final ThreadLocal<String> HOLDER = new ThreadLocal<>();

    public static void setDataSourceType(String dataSourceType) {
        HOLDER.set(dataSourceType);
    }

    public static String getDataSourceType() {
        return HOLDER.get();
    }

    public static void clearDataSourceType() {
        // Removing the entry, instead of setting it to null, leaves nothing behind on pooled
        // threads.
        HOLDER.remove();
    }
}
