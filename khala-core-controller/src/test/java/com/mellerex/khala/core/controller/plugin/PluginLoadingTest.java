/*
 * Integration tests for plugin start-up. The tests write jars with PluginJars into a temporary web
 * root and start the host through FrameworkListener. They then check which jars become plugins,
 * how the pom dependencies and ${project.version} are resolved, which error codes bad jars get,
 * how meta.txt states survive a reload, and what a plugin's readme and scripts contain.
 */
package com.mellerex.khala.core.controller.plugin;

import static com.mellerex.khala.core.controller.plugin.PluginJars.*;
import static org.junit.Assert.*;

import com.mellerex.khala.common.exception.KhalaException;
import com.mellerex.khala.core.controller.plugin.context.CustomApplicationContext;
import com.mellerex.khala.core.controller.plugin.context.PluginManager;
import com.mellerex.khala.core.controller.plugin.context.constants.PluginErrors;
import com.mellerex.khala.core.controller.plugin.context.entity.PluginDependency;
import com.mellerex.khala.core.controller.plugin.context.entity.PluginWrapper;
import com.mellerex.khala.core.controller.plugin.context.event.PluginState;
import com.mellerex.khala.core.controller.plugin.listener.FrameworkListener;
import com.mellerex.khala.core.controller.plugin.utils.PluginHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.servlet.ServletContextEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PluginLoadingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startLoadsActivatesAndExportsPlugins() throws Exception {
		File root = tmp.getRoot();
		baseAndApp(root);
		// This jar lacks the plugin prefix, so it must not be loaded; that is why exactly two
		// plugins are expected.
		new File(root, "WEB-INF/lib/commons-io-2.8.0.jar").createNewFile();
		PluginManager manager = start(root);

		assertEquals(2, manager.getPlugins().size());
		assertEquals(2, manager.getPlugins(PluginState.ACTIVED).size());
		assertTrue(new File(root, "plugins/base/page.htm").isFile());
		assertTrue(new File(root, "plugins/app/index.htm").isFile());
		// meta.txt holds one "jarName STATE" line per plugin, and it is rewritten as states
		// change.
		assertEquals(new HashSet<String>(Arrays.asList(PREFIX + "base-core-1.0.jar ACTIVED", PREFIX + "app-web-1.0.jar ACTIVED")), meta(root));
		// a restart starts and exports the plugins that meta.txt records as active
		assertTrue(new File(root, "plugins/base/page.htm").delete());
		// Reloading rebuilds the manager from meta.txt, so both ACTIVED plugins start again and
		// base's deleted page is exported anew.
		manager = PluginHelper.reloadPlugins();
		assertTrue(new File(root, "plugins/base/page.htm").isFile());
		assertEquals(2, manager.getActivedPlugins().size());

		// After shutdown the custom application context is gone, and getContext reports this with
		// a KhalaException rather than returning null.
		new FrameworkListener().contextDestroyed(new ServletContextEvent(servletContext(root)));
		try {
			CustomApplicationContext.getContext();
			fail();
		} catch (KhalaException expected) {
		}
	}

	@Test
	public void loadingChecksPomDependenciesConflictsAndContents() throws Exception {
		File root = tmp.getRoot();
		baseAndApp(root);
		// This rewrites the base-core jar from baseAndApp under the same name, now with a readme
		// under plugins/base-core/ and an SQL script under scripts/base-core/.
		String base = jar(root, "base-core", "1.0", "", "plugins/base-core/README.TXT", "read me",
				"scripts/base-core/init.sql", "create table t(id int);");
		// A null pomBody writes no pom.xml, which must give pom_error and an invalid plugin.
		String noPom = jar(root, "nopom-x", "1.0", null);
		// gone-x has no jar, so orphan cannot be resolved.
		String orphan = jar(root, "orphan-x", "1.0", "<dependencies>" + dep("gone-x", "1.0") + "</dependencies>");
		// needy depends only on orphan, so the dependency failure carries through one level.
		String needy = jar(root, "needy-x", "1.0", "<dependencies>" + dep("orphan-x", "1.0") + "</dependencies>");
		// Two versions of the same plugin name: neither starts on its own, and only one of them
		// may be activated.
		String dup1 = jar(root, "dup-x", "1.0", "");
		String dup2 = jar(root, "dup-x", "2.0", "");
		// listed in meta.txt, with a name that gives no plugin name
		String odd = jar(root, "odd", "1.0", "");
		// Pre-seeding meta.txt makes the host handle odd even though its name gives no plugin
		// name; it must end with other_error and must not abort start-up.
		Files.write(new File(root, "WEB-INF/lib/meta.txt").toPath(), (odd + " STOPPED").getBytes());
		PluginManager manager = start(root);
		assertEquals(PluginErrors.other_error, manager.getPlugin(odd).getDescriptor().getErrorCode());

		List<PluginDependency> deps = manager.getPlugin(PREFIX + "app-web-1.0.jar").getDescriptor().getDependencies();
		assertEquals(1, deps.size());
		// The dependency's artifactId is stored without the prefix, and it is matched to the base
		// jar's file name. ${project.version} resolves to app-web's own 1.0 rather than the
		// parent's 9, which is what lets this match succeed.
		assertEquals("base-core", deps.get(0).getPluginName());
		assertEquals(base, deps.get(0).getJarName());

		PluginWrapper noPomPlugin = manager.getPlugin(noPom);
		assertEquals(PluginErrors.pom_error, noPomPlugin.getDescriptor().getErrorCode());
		assertFalse(noPomPlugin.isPluginValid());

		PluginWrapper orphanPlugin = manager.getPlugin(orphan);
		assertFalse(manager.getResolvedPlugins().contains(orphanPlugin));
		assertNotEquals(PluginState.ACTIVED, orphanPlugin.getPluginState());
		assertEquals(PluginErrors.dependences_error, orphanPlugin.getDescriptor().getErrorCode());
		// a plugin that needs the orphan does not stop the start, nor does activating the orphan
		assertNotEquals(PluginState.ACTIVED, manager.getPlugin(needy).getPluginState());
		assertEquals(PluginErrors.dependences_error, manager.getPlugin(needy).getDescriptor().getErrorCode());
		assertEquals(PluginState.ACTIVED, manager.getPlugin(PREFIX + "app-web-1.0.jar").getPluginState());
		// Explicit activation of an unresolved plugin also fails, returning a state other than
		// ACTIVED instead of throwing.
		assertNotEquals(PluginState.ACTIVED, manager.activePlugin(orphan));

		assertEquals(PluginState.STOPPED, manager.getPlugin(dup1).getPluginState());
		assertEquals(PluginState.STOPPED, manager.getPlugin(dup2).getPluginState());
		assertEquals(PluginState.ACTIVED, manager.activePlugin(dup1));
		// Once dup-x 1.0 is active, activating 2.0 leaves it STOPPED.
		assertEquals(PluginState.STOPPED, manager.activePlugin(dup2));

		PluginWrapper basePlugin = manager.getPlugin(base);
		// README.TXT under plugins/<plugin name>/ becomes the descriptor's readme text.
		assertEquals("read me", basePlugin.getDescriptor().getReadMe());
		// Scripts are keyed by file name alone, with the scripts/base-core/ folder stripped.
		assertEquals(Collections.singletonMap("init.sql", "create table t(id int);"), basePlugin.getScriptContents(base));
	}
}
