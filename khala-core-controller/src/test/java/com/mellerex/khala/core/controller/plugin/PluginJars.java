package com.mellerex.khala.core.controller.plugin;

import com.mellerex.khala.core.controller.plugin.context.PluginManager;
import com.mellerex.khala.core.controller.plugin.listener.FrameworkListener;
import com.mellerex.khala.core.controller.plugin.utils.PluginHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletContextEvent;

import org.springframework.mock.web.MockServletContext;

/**
 * Writes plugin jars into a temporary web root's WEB-INF/lib and starts the plugin host over it.
 */
public class PluginJars {

	public static final String PREFIX = "mellerex-khala-plugins-";

	public static final String INTERCEPTORS = "com/mellerex/khala/plugins/demo/intercepter/DemoInterceptors$";

	/**
	 * Writes WEB-INF/lib/mellerex-khala-plugins-name-version.jar. A non-null pomBody (properties,
	 * dependencies) gives the jar its Maven pom; entries are name/content pairs, a name ending in
	 * "/" being a folder.
	 */
	public static String jar(File root, String name, String version, String pomBody, String... entries) throws Exception {
		String jarName = PREFIX + name + "-" + version + ".jar";
		File lib = new File(root, "WEB-INF/lib");
		lib.mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(lib, jarName)))) {
			if (pomBody != null) {
				out.putNextEntry(new ZipEntry("META-INF/maven/com.example/" + PREFIX + name + "/pom.xml"));
				out.write(("<project xmlns=\"http://maven.apache.org/POM/4.0.0\"><modelVersion>4.0.0</modelVersion>" + pomBody
						+ "<artifactId>" + PREFIX + name + "</artifactId><version>" + version + "</version></project>")
						.getBytes(StandardCharsets.UTF_8));
			}
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry(entries[i]));
				out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return jarName;
	}

	public static String dep(String name, String version) {
		return "<dependency><groupId>com.example</groupId><artifactId>" + PREFIX + name + "</artifactId><version>"
				+ version + "</version></dependency>";
	}

	/**
	 * base-core with a page; app-web with both demo interceptors, listed against their order,
	 * depending on base-core at ${project.version}, its own version and not its parent's.
	 */
	public static void baseAndApp(File root) throws Exception {
		jar(root, "base-core", "1.0", "", "plugins/base/", "", "plugins/base/page.htm", "base page");
		jar(root, "app-web", "1.0", "<parent><artifactId>parent</artifactId><version>9</version></parent><dependencies>"
				+ dep("base-core", "${project.version}") + "</dependencies>",
				"plugins/app/index.htm", "app page",
				INTERCEPTORS + "SecondInterceptor.class", "", INTERCEPTORS + "FirstInterceptor.class", "");
	}

	public static MockServletContext servletContext(File root) {
		return new MockServletContext("file:" + root.getAbsolutePath());
	}

	/**
	 * Starts the host the way the container does and returns its plugin manager.
	 */
	public static PluginManager start(File root) {
		new FrameworkListener().contextInitialized(new ServletContextEvent(servletContext(root)));
		return PluginHelper.getPluginManager();
	}

	public static Set<String> meta(File root) throws Exception {
		return new HashSet<String>(Files.readAllLines(new File(root, "WEB-INF/lib/meta.txt").toPath()));
	}
}
