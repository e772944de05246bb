package com.mellerex.khala.core.controller.plugin.context;

import com.mellerex.khala.core.controller.plugin.context.entity.PluginWrapper;
import com.mellerex.khala.core.controller.plugin.context.event.PluginState;
import com.mellerex.khala.core.controller.plugin.context.event.PluginStateListener;
import com.mellerex.khala.core.controller.plugin.intercepter.PluginInterceptor;

import java.util.List;
import java.util.Set;

/**
 * @ClassName: PluginManager
 * @Description: 插件管理器接口定义
 */
public interface PluginManager {

    /**
     * @Title: getInterceptors
     * @Description: 获取插件配置的拦截器
     * @return
     */
    List<PluginInterceptor> getInterceptors();

    /**
     * @Title: getPlugins
     * @Description: 获取全部插件
     * @return
     */
    List<PluginWrapper> getPlugins();

    /**
     * @Title: getPlugins
     * @Description: 获取指定状态的插件列表
     * @param pluginState
     * @return
     */
    List<PluginWrapper> getPlugins(PluginState pluginState);

    /**
     * @Title: getActivedPlugins
     * @Description: 获取激活状态的插件列表
     * @return
     */
    List<PluginWrapper> getActivedPlugins();

    /**
     * @Title: setActivedPlugins
     * @Description: 设置激活状态的插件列表
     * @param activedPlugins
     */
    void setActivedPlugins(List<PluginWrapper> activedPlugins);

    /**
     * @Title: getEnabledPlugins
     * @Description: 获取可用的插件
     * @return
     */
    List<String> getEnabledPlugins();

    /**
     * @Title: setEnabledPlugins
     * @Description: 设置可用的插件
     * @param enabledPlugins
     */
    void setEnabledPlugins(List<String> enabledPlugins);

    /**
     * @Title: getDisabledPlugins
     * @Description: 获取禁用的插件
     * @return
     */
    List<String> getDisabledPlugins();

    /**
     * @Title: setDisabledPlugins
     * @Description: 设置禁用的插件
     * @param disabledPlugins
     */
    void setDisabledPlugins(List<String> disabledPlugins);

    /**
     * @Title: getPlugin
     * @Description: 获取指定插件
     * @param name
     * @return
     */
    PluginWrapper getPlugin(String name);

    /**
     * @Title: getDeletedPlugins
     * @Description: 获取已删除的插件
     * @return
     */
    Set<PluginWrapper> getDeletedPlugins();

    /**
     * @Title: setDeletedPlugins
     * @Description: 设置已删除的插件
     * @param deletedPlugins
     */
    void setDeletedPlugins(Set<PluginWrapper> deletedPlugins);

    /**
     * @Title: loadPlugins
     * @Description: 加载插件
     */
    void loadPlugins();

    /**
     * @Title: loadPlugin
     * @Description: 加载指定插件
     * @param jarName
     * @return
     */
    boolean loadPlugin(String jarName);

    /**
     * @Title: activePlugins
     * @Description: 激活所有插件
     */
    void activePlugins();

    /**
     * @Title: activePlugins
     * @Description: 激活传入的插件
     * @param jarNames
     */
    void activePlugins(String[] jarNames);

    /**
     * @Title: activePlugin
     * @Description: 激活指定插件
     * @param jarName
     * @return
     */
    PluginState activePlugin(String jarName);

    /**
     * @Title: stopPlugins
     * @Description: 停止所有可用的插件
     */
    void stopPlugins();

    /**
     * @Title: stopPlugin
     * @Description: 停止指定插件
     * @param jarName
     * @return
     */
    PluginState stopPlugin(String jarName);

    /**
     * @Title: stopPlugins
     * @Description: 停止传入的插件
     * @param jarNames
     * @return
     */
    List<String> stopPlugins(String[] jarNames);

    /**
     * @Title: disablePlugin
     * @Description: 禁用指定插件
     * @param jarName
     * @return
     */
    boolean disablePlugin(String jarName);

    /**
     * @Title: enablePlugin
     * @Description: 启用指定插件
     * @param jarName
     * @return
     */
    boolean enablePlugin(String jarName);

    /**
     * @Title: deletePlugin
     * @Description: 删除指定插件
     * @param jarName
     * @return
     */
    boolean deletePlugin(String jarName);

    /**
     * @Title: deletePlugins
     * @Description: 删除传入的插件
     * @param jarNames
     * @return
     */
    List<String> deletePlugins(String[] jarNames);

    /**
     * @Title: addPluginStateListener
     * @Description: 添加插件状态监听器
     * @param listener
     */
    void addPluginStateListener(PluginStateListener listener);

    /**
     * @Title: removePluginStateListener
     * @Description: 移除插件状态监听器
     * @param listener
     */
    void removePluginStateListener(PluginStateListener listener);

    /**
     * @Title: getPluginsDirectory
     * @Description: 获取插件存放目录
     * @return
     */
    String getPluginsDirectory();

    /**
     * @Title: setPluginsDirectory
     * @Description: 通过路径设置插件目录
     * @param pluginsPath void
     */
    void setPluginsDirectory(String pluginsPath);

    /**
     * @Title: getResolvedPlugins
     * @Description: 获取已解析的插件
     * @return
     */
    List<PluginWrapper> getResolvedPlugins();

    /**
     * @Title: setResolvedPlugins
     * @Description: 设置已解析的插件
     * @param resolvedPlugins
     */
    void setResolvedPlugins(List<PluginWrapper> resolvedPlugins);
}
