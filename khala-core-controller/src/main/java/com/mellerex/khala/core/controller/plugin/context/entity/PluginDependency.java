package com.mellerex.khala.core.controller.plugin.context.entity;

import com.mellerex.khala.core.controller.plugin.context.constants.PluginConfigConstants;
import com.mellerex.khala.core.controller.plugin.context.event.PluginState;

/**
 * @ClassName: PluginDependency
 * @Description: 依赖信息载体
 */
public class PluginDependency {

    /**
     * @Fields pluginName : 依赖插件名
     */
    private String pluginName;

    /**
     * @Fields pluginVersion : 依赖插件版本
     */
    private Version pluginVersion;

    /**
     * @Fields pluginState : 依赖插件状态
     */
    private PluginState pluginState;

    /**
     * @Description: 无参构造函数
     */
    public PluginDependency() {

    }

    /**
     * @Description: 有参构造函数
     * @param pluginName
     */
    public PluginDependency(String pluginName) {
        this.pluginName = pluginName;
    }

    /**
     * @Description: 通过插件名和版本号构造
     * @param pluginName
     * @param version
     */
    public PluginDependency(String pluginName, String version) {
        this.pluginName = pluginName;
        this.pluginVersion = Version.createVersion(version);
    }

    /**
     * @Description: 通过插件描述器构造
     * @param descriptor
     */
    public PluginDependency(PluginDescriptor descriptor) {
        // Shares the descriptor's Version object rather than copying it, since getVersion returns
        // the field itself.
        this.pluginName = descriptor.getPluginName();
        this.pluginVersion = descriptor.getVersion();
    }

    /**
     * @Title: getJarName
     * @Description: jar包名全称
     * @return
     */
    public String getJarName() {
        // Example: pluginName "log" with a version printing as 1.0 gives
        // "mellerex-khala-plugins-log-1.0.jar". Without a version it gives
        // "mellerex-khala-plugins-log.jar", and a null name yields "mellerex-khala-plugins-null.jar".
        String jarName = PluginConfigConstants.PLUGIN_PREFIX + this.pluginName;
        if (this.pluginVersion != null) {
            jarName += "-" + this.pluginVersion.toString();
        }
        jarName += ".jar";
        return jarName;
    }

    /**
     * @Title: getPluginName
     * @Description: 获取插件名
     * @return
     */
    public String getPluginName() {
        return pluginName;
    }

    /**
     * @Title: getPluginVersion
     * @Description: 获取插件版本信息
     * @return
     */
    public Version getPluginVersion() {
        return pluginVersion;
    }

    /**
     * @Title: getPluginState
     * @Description: 获取插件状态
     * @return the pluginState
     */
    public PluginState getPluginState() {
        // Null until setPluginState is called, since no constructor sets it.
        return pluginState;
    }

    /**
     * @Title: setPluginState
     * @Description: 设置插件状态
     * @param pluginState the pluginState to set
     */
    public void setPluginState(PluginState pluginState) {
        this.pluginState = pluginState;
    }

    /**
     * @Title: setPluginName
     * @Description: 设置插件名
     * @param pluginName void
     */
    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    /**
     * @Title: setPluginVersion
     * @Description: 设置插件版本信息
     * @param pluginVersion void
     */
    public void setPluginVersion(Version pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    @Override
    public String toString() {
        return "PluginDependency [pluginName=" + pluginName + ", pluginVersion=" + pluginVersion + ", pluginState=" + pluginState + "]";
    }

}
