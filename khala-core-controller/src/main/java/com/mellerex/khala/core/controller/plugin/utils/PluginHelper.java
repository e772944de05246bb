/*
 * Keeps one static PluginManager for the process. loadPlugins builds and loads a new
 * DefaultPluginManager only when there is none or the directory changed, reloadPlugins rebuilds it
 * for the same directory, and getPluginManager requires that one of these ran first. Also parses
 * plugin jar names with JAR_FILENAME_PATTERN, where groups 1 and 2 form the name and group 3 the
 * version, builds export paths under a web root, and makes jar: URLs for entries inside a jar.
 */
package com.mellerex.khala.core.controller.plugin.utils;

import com.mellerex.khala.common.utils.FileUtils;
import com.mellerex.khala.core.controller.plugin.context.PluginManager;
import com.mellerex.khala.core.controller.plugin.context.constants.PluginConfigConstants;
import com.mellerex.khala.core.controller.plugin.context.entity.Version;
import com.mellerex.khala.core.controller.plugin.context.exception.PluginException;
import com.mellerex.khala.core.controller.plugin.context.impl.DefaultPluginManager;
import com.mellerex.khala.core.controller.plugin.context.impl.DefaultPluginStateListener;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginHelper {
    private static final Logger log = LoggerFactory.getLogger(PluginHelper.class);

    private static final Pattern jarFileNamePattern = Pattern.compile(PluginConfigConstants.JAR_FILENAME_PATTERN);

    private static PluginManager pluginManager;

    /**
     * Calling again with the same directory returns the existing manager without reloading; a
     * different directory, or a manager with a blank directory, triggers a rebuild.
     */
    public static PluginManager loadPlugins(String pluginsDirectory) {
    	String ori_dir = null;
    	if(pluginManager != null){
    		ori_dir = pluginManager.getPluginsDirectory();
    	}
    	if(StringUtils.isBlank(ori_dir) || !ori_dir.equals(pluginsDirectory)){
    		initAndLoadPlugins(pluginsDirectory);
    	}
        return pluginManager;
    }
    
    /**
     * Without a prior loadPlugins this does nothing and returns null.
     */
    public static PluginManager reloadPlugins(){
    	if(pluginManager != null){
    		String pluginsDirectory = pluginManager.getPluginsDirectory();
    		initAndLoadPlugins(pluginsDirectory);
    	}
    	return pluginManager;
    }
    /**
     * The field is assigned before loadPlugins runs, so if loading throws, the field still holds
     * the new, partly loaded manager.
     */
    private static void initAndLoadPlugins(String pluginsDirectory) {
    	pluginManager = new DefaultPluginManager(pluginsDirectory);
        pluginManager.addPluginStateListener(new DefaultPluginStateListener());
        pluginManager.loadPlugins();
    }

    public static PluginManager getPluginManager() {
        if (pluginManager == null) {
            throw new PluginException("pluginManager尚未实例化，需传入插件目录进行实例化");
        }
        return pluginManager;
    }
    
    /**
     * Uses the plugin name up to its first hyphen as the folder: "sysmgr-controller" gives
     * RELATIVE_PLUGINS/sysmgr under webRoot. A name without a hyphen makes indexOf return -1, and
     * substring throws.
     */
    public static String getExportDestDir(String webRoot, String pluginName) {
    	return FileUtils.toUNIXpath(getExportDestPluginsDir(webRoot) + "/" + pluginName.substring(0, pluginName.indexOf("-")));
    }

    public static String getExportDestPluginsDir(String webRoot) {
    	return FileUtils.toUNIXpath(webRoot + PluginConfigConstants.RELATIVE_PLUGINS);
    }

    /**
     * 获取插件名
     * 
     * @param jarName
     * @return
     */
    public static String getPluginName(String jarName) {
        if (StringUtils.isBlank(jarName)) {
            log.error("jarName不能为空");
            return "";
        }
        // find() matches anywhere in the name; a blank name or no match logs an error and returns
        // "".
        Matcher matcher = jarFileNamePattern.matcher(jarName);
        if (matcher.find()) {
            String pluginName = matcher.group(1) + "-" + matcher.group(2);
            if (StringUtils.isNotBlank(pluginName)) {
                return pluginName;
            }
        }
        log.error("jarName:{}格式有误", jarName);
        return "";
    }

    /**
     * 从jar文件名中获取插件版本
     * 
     * @param jarName
     * @return
     */
    public static Version getVersion(String jarName) {
        // Falls back to Version.ZERO when the name is blank or does not match the pattern.
        String version = null;
        if (StringUtils.isNotBlank(jarName)) {
            Matcher matcher = jarFileNamePattern.matcher(jarName);
            if (matcher.find()) {
                version = matcher.group(3);
            }
        }
        return version != null ? Version.createVersion(version) : Version.ZERO;
    }

    public static InputStream getResourceFromJar(File jarFile, String itemPathInJar) throws Exception {
    	URL url = getResourceURLFromJar(jarFile,itemPathInJar);
		if(url != null){
			return url.openStream();
		}
		return null;
	}
    /**
     * Builds a URL of the form jar:file:/.../x.jar!/item without opening the jar, so a missing
     * entry only fails later in openStream. A null jar file, or any exception such as one from a
     * null item path, yields null.
     */
    public static URL getResourceURLFromJar(File jarFile, String itemPathInJar){
		try{
			if(!itemPathInJar.startsWith("/")){//必须从根目录搜索
				itemPathInJar = "/" + itemPathInJar;
			}
			if(jarFile == null){
				return null;
			}
	    	return new URL("jar:" + jarFile.toURI() + "!" + itemPathInJar);
		}catch (Exception e) {
			
		}
		return null;
	}
    public static void main(String[] args) {
    	String pattern = "eshore-khala-plugins-(\\S+)-(\\d\\S+)\\.jar";
    	String jarName = "mellerex-khala-plugins-sysmgr-controller-1.0.0-SNAPSHOT.jar";
    	Pattern compile = Pattern.compile(pattern);
    	Matcher matcher = compile.matcher(jarName);
    	while(matcher.find()){
    		String pluginName = matcher.group(1);
    		String version = matcher.group(2);
    		System.out.println(pluginName+"::"+version);
    	}
	}
}
