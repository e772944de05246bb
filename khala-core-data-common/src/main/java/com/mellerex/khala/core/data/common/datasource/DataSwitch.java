/*
 * Holds per-thread read-only and force-master flags that ComplexesDataSource reads on each
 * connection request. An unset flag reads as false, so a thread that never sets them is sent to
 * master. The values stay on the thread until clear runs, so a reused thread keeps its previous
 * flags.
 */
package com.mellerex.khala.core.data.common.datasource;

public class DataSwitch {

    private static ThreadLocal<Boolean> READONLY = new ThreadLocal<>();
    private static ThreadLocal<Boolean> FORCEMASTER = new ThreadLocal<>();

    /**
     * 设置数据库的read and write的分离是否读写
     * @param readOnly
     */
    public static void readOnly(boolean readOnly) {
        READONLY.set(readOnly);
    }

    public static boolean isReadOnly() {
        Boolean readOnly = READONLY.get();
        if (readOnly == null) return false;
        return readOnly;
    }

    /**
     * Unlike !isReadOnly(), this returns false when the flag was never set. It is true only after
     * readOnly(false).
     */
    public static boolean isAbsoluteWriteable() {
        Boolean readOnly = READONLY.get();
        if (readOnly == null) return false;
        return !readOnly;
    }

    /**
     * 强制读主库 不走从库
     * @param force
     */
    public static void forceMaster(boolean force) {
        FORCEMASTER.set(force);
    }

    public static boolean isForceMaster() {
        Boolean forceMaster = FORCEMASTER.get();
        if (forceMaster == null) return false;
        return forceMaster;
    }

    public static void clear() {
        FORCEMASTER.set(null);
        READONLY.set(null);
    }
}
