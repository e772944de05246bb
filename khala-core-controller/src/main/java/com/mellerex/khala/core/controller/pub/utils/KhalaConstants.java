/*
 * Shared constants: a development-mode flag and the names of action result types for forward,
 * redirect and download.
 */
package com.mellerex.khala.core.controller.pub.utils;

public class KhalaConstants {

    /**
     * Read once at class load; true only when the khalaDev system property equals "true", ignoring
     * case.
     */
    public static final boolean KHALA_DEV = System.getProperty("khalaDev") != null && System.getProperty("khalaDev").equalsIgnoreCase("true");

    public static class Action {

        /**
         * url forward，跳转到某个jsp或者某个action
         */
        public static final String URL_FORWARD = "url_forward";

        /**
         * url redirect，跳转到某个jsp或者某个action
         */
        public static final String URL_REDIRECT = "url_redirect";

        /**
         * 下载url
         */
        public static final String URL_DOWNLOAD = "url_download";

    }

}
