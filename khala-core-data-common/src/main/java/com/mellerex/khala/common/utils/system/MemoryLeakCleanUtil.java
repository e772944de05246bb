/*
 * Drops every ThreadLocal value held by the calling thread by setting the Thread's internal map to
 * null through reflection.
 */
package com.mellerex.khala.common.utils.system;

import java.lang.reflect.Field;

/**
 * @ClassName: MemoryLeakCleanUtil
 * @Description: 清理当前线程的 ThreadLocal，避免卸载时内存泄漏
 */
public class MemoryLeakCleanUtil {

    public static void clearThreadLocals() {
        try {
            Field field = Thread.class.getDeclaredField("threadLocals");
            field.setAccessible(true);
            // Other threads keep their values, and any reflective failure becomes an
            // IllegalStateException.
            field.set(Thread.currentThread(), null);
        } catch (Exception e) {
            throw new IllegalStateException("clear thread locals failed", e);
        }
    }
}
