/*
 * Provides null-tolerant string checks and trimming, in which null counts as both empty and blank.
 */
package com.mellerex.khala.common.utils.type;

/**
 * @ClassName: StringUtils
 * @Description: 字符串判断工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        // Because of the trim, "  " is blank but not empty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }
}
