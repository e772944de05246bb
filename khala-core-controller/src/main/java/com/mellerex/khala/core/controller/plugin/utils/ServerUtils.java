package com.mellerex.khala.core.controller.plugin.utils;

import com.mellerex.khala.core.controller.plugin.context.exception.PluginException;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Releases the handles this JVM keeps on plugin jars. Jars read through jar: URLs stay open in the
 * JVM's jar cache until closed here.
 */
public class ServerUtils {
	private static final Logger log = LoggerFactory.getLogger(ServerUtils.class);

	public static void closeJar(String[] jarNames) {
		String pluginsDirectory;
		try {
			pluginsDirectory = PluginHelper.getPluginManager().getPluginsDirectory();
		} catch (PluginException e) {
			// A manager made directly is not held by PluginHelper; its jars are moved as they are.
			log.warn(e.getMessage());
			return;
		}
		for (String jarName : jarNames) {
			File jarFile = new File(pluginsDirectory, jarName);
			if (!jarFile.exists()) {
				continue;
			}
			try {
				JarURLConnection conn = (JarURLConnection) new URL("jar:" + jarFile.toURI() + "!/").openConnection();
				conn.setUseCaches(true);
				// Closing the cached jar also takes it out of the cache.
				conn.getJarFile().close();
			} catch (Exception e) {
				log.error("", e);
			}
		}
	}
}
