/*
 * Keeps one static application context built from the servlet context, and loads every plugin jar
 * found under the web root's WEB-INF/lib when it is built. init must run before getContext, which
 * otherwise throws. destroy drops the instance and clears MDC and thread-local values, after which
 * getContext throws again until init runs.
 */
package com.mellerex.khala.core.controller.plugin.context;

import com.mellerex.khala.common.exception.KhalaException;
import com.mellerex.khala.common.utils.FileUtils;
import com.mellerex.khala.common.utils.system.MemoryLeakCleanUtil;
import com.mellerex.khala.core.controller.plugin.context.constants.PluginConfigConstants;
import com.mellerex.khala.core.controller.plugin.listener.FrameworkListener;
import com.mellerex.khala.core.controller.plugin.utils.PluginHelper;
import com.mellerex.khala.core.controller.pub.utils.ServletUtils;

import javax.servlet.ServletContext;

import org.slf4j.MDC;

/**
 * @ClassName: CustomApplicationContext
 * @Description: 自定义应用上下文类，维护servlet上下文引用，在启动服务时通过插件辅助类加载所有插件.
 */
public class  CustomApplicationContext {
    // servlet上下文引用
    private ServletContext servletContext;

    /**
     * Null until init completes and again after destroy.
     */
    private static CustomApplicationContext context;

    /**
     * @Title: getContext
     * @Description: 返回当前应用上下文
     * @return
     */
    public static CustomApplicationContext getContext() {
        // The message tells the deployer to register FrameworkListener in web.xml, which is
        // expected to call init.
        if (context == null)
            throw new KhalaException("1000", "please config web.xml, add: <listener><listener-class>" + FrameworkListener.class.getName() + "</listener-class></listener>");
        return context;
    }

    /**
     * @Title: init
     * @Description: 初始化当前上下文，维护servlet上下文引用，
     * @param servletContext
     */
    public static void init(ServletContext servletContext) {
        // Each call builds a new instance and loads the plugins again, replacing any earlier
        // context.
        context = new CustomApplicationContext(servletContext);
    }

    /**
     * @Description: 构造函数  1:维护servlet上下文引用  2：加载所有插件包
     * @param servletContext
     */
    private CustomApplicationContext(ServletContext servletContext) {
        this.servletContext = servletContext;
        String webRoot = ServletUtils.getWebPath(servletContext);
        // 加载所有插件
        String pluginsDirectory = FileUtils.toUNIXpath(webRoot + PluginConfigConstants.RELATIVE_PLUGINS_DIRECTORY);
        // Loading runs inside the constructor, so the static field is assigned only after this
        // returns; during loading, getContext still sees the previous value, or throws on first
        // start.
        PluginHelper.loadPlugins(pluginsDirectory);
    }

    /**
     * @Title: destroy
     * @Description: 销毁当前上下文，清理MDC和线程变量
     */
    public static void destroy() {
        // Once cleared, getContext throws until init is called again.
        context = null;
        MDC.clear();
        MemoryLeakCleanUtil.clearThreadLocals();
    }

    /**
     * @Title: getServletContext
     * @Description: 获取servlet上下文引用
     * @return
     */
    public ServletContext getServletContext() {
        return servletContext;
    }
}
