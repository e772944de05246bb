/*
 * Plugin settings shared across the plugin code. The first six values are read once through
 * ConfigUtils when the class initialises and cannot change afterwards. The last three are fixed
 * literals. RELATIVE_PLUGINS_DIRECTORY is appended to the web root to find plugin jars, and
 * PLUGIN_PREFIX starts each built jar name, as in "mellerex-khala-plugins-log-1.0.jar".
 */
package com.mellerex.khala.core.controller.plugin.context.constants;

import com.mellerex.khala.core.controller.plugin.utils.ConfigUtils;

/**
 * @ClassName: PluginConfigConstants
 * @Description: 自定义插件配置相关常量定义
 */
public class PluginConfigConstants {
    // 插件jar名匹配模式
    public final static String JAR_FILENAME_PATTERN = ConfigUtils.get("JAR_FILENAME_PATTERN");

    /**
     * Read from the config key of the same name.
     */
    public final static String PLUGIN_JAR_RESOURCE_PREFIX = ConfigUtils.get("PLUGIN_JAR_RESOURCE_PREFIX");

    // 插件jar包内包路径
    public final static String PLUGIN_JAR_PACKAGE_PREFIX = ConfigUtils.get("PLUGIN_JAR_PACKAGE_PREFIX");

    // 插件jar包内maven路径
    public final static String PLUGIN_JAR_MAVEN_PREFIX = ConfigUtils.get("PLUGIN_JAR_MAVEN_PREFIX");

    // 插件jar包内脚本路径
    public final static String PLUGIN_JAR_SCRIPT_PREFIX = ConfigUtils.get("PLUGIN_JAR_SCRIPT_PREFIX");

    // 插件脚本文件名匹配模式
    public final static String PLUGIN_SCRIPT_FILES_PATTERN = ConfigUtils.get("PLUGIN_SCRIPT_FILES_PATTERN");

    // 插件lib包内相对路径
    public final static String RELATIVE_PLUGINS_DIRECTORY = "/WEB-INF/lib";

    // 插件相对路径
    public final static String RELATIVE_PLUGINS = "/plugins";

    /**
     * @Fields PLUGIN_PREFIX : 插件前缀
     */
    public static final String PLUGIN_PREFIX = "mellerex-khala-plugins-";

}
