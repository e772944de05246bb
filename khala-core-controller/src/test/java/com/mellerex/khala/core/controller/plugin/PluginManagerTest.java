/*
 * Tests the plugin lifecycle through PluginManager's stop, activate, disable, enable and delete
 * calls. Each step is checked against the plugin's state, its exported files under plugins/ and
 * its meta.txt line. The first test checks that dependency order is kept in both directions and
 * that states survive a reload. The second test checks that a manager built without PluginHelper
 * can still stop and delete its plugins.
 */
package com.mellerex.khala.core.controller.plugin;

import static com.mellerex.khala.core.controller.plugin.PluginJars.*;
import static org.junit.Assert.*;

import com.mellerex.khala.core.controller.plugin.context.PluginManager;
import com.mellerex.khala.core.controller.plugin.context.event.PluginState;
import com.mellerex.khala.core.controller.plugin.context.impl.DefaultPluginManager;
import com.mellerex.khala.core.controller.plugin.utils.PluginHelper;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PluginManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void lifecycleFollowsDependenciesAndMetaFile() throws Exception {
		File root = tmp.getRoot();
		baseAndApp(root);
		String base = PREFIX + "base-core-1.0.jar", app = PREFIX + "app-web-1.0.jar";
		PluginManager manager = start(root);

		// a dependency is not stopped while its dependent runs
		assertEquals(PluginState.ACTIVED, manager.stopPlugin(base));
		// Stopping app-web removes its exported plugins/app folder; after that, base has no
		// running dependent and can stop.
		assertEquals(PluginState.STOPPED, manager.stopPlugin(app));
		assertFalse(new File(root, "plugins/app").exists());
		assertEquals(PluginState.STOPPED, manager.stopPlugin(base));
		// Every state change is written to meta.txt straight away, not only at shutdown.
		assertTrue(meta(root).contains(base + " STOPPED"));

		// activating app activates base first
		assertEquals(PluginState.ACTIVED, manager.activePlugin(app));
		assertEquals(PluginState.ACTIVED, manager.getPlugin(base).getPluginState());
		assertTrue(meta(root).contains(base + " ACTIVED"));

		// Disabling returns a boolean rather than the new state, and it is recorded as DISABLED.
		assertTrue(manager.disablePlugin(app));
		assertEquals(PluginState.DISABLED, manager.getPlugin(app).getPluginState());
		assertTrue(meta(root).contains(app + " DISABLED"));
		assertTrue(manager.enablePlugin(app));
		assertEquals(PluginState.ENABLED, manager.getPlugin(app).getPluginState());
		// An enabled plugin shows ENABLED in memory but is stored as STOPPED, so a restart treats
		// it as stopped.
		assertTrue(meta(root).contains(app + " STOPPED"));

		// only a disabled plugin is deleted: its jar is moved out and its export removed
		assertFalse(manager.deletePlugin(base));
		assertTrue(manager.disablePlugin(base));
		assertTrue(manager.deletePlugin(base));
		assertFalse(new File(root, "WEB-INF/lib/" + base).exists());
		// The deleted jar is moved, not erased: it ends up in the plugins folder under a name that
		// starts with the jar name followed by "_".
		assertEquals(1, new File(root, "plugins").listFiles((dir, name) -> name.startsWith(base + "_")).length);
		assertFalse(new File(root, "plugins/base").exists());
		assertTrue(meta(root).contains(base + " DELETED"));

		assertTrue(manager.disablePlugin(app));
		// After the reload, the DELETED line keeps base from loading, and app's DISABLED line is
		// restored.
		manager = PluginHelper.reloadPlugins();
		assertNull(manager.getPlugin(base));
		assertTrue(manager.getDisabledPlugins().contains(app));
		// a plugin disabled before the restart can be enabled again
		assertEquals(PluginState.DISABLED, manager.getPlugin(app).getPluginState());
		assertTrue(manager.enablePlugin(app));
		assertTrue(meta(root).contains(app + " STOPPED"));
	}

	@Test
	public void aManagerMadeDirectlyStopsAndDeletesItsPlugins() throws Exception {
		File root = tmp.getRoot();
		String solo = jar(root, "solo-x", "1.0", "");
		// Clearing PluginHelper's static manager by reflection stands in for a manager made
		// outside the host. ServerUtils.closeJar then logs a warning and returns without closing
		// any jar.
		Field helperManager = PluginHelper.class.getDeclaredField("pluginManager");
		helperManager.setAccessible(true);
		helperManager.set(null, null);
		// The manager is given the lib folder directly, and loadPlugins must be called before any
		// state can be queried.
		PluginManager manager = new DefaultPluginManager(new File(root, "WEB-INF/lib").getPath());
		manager.loadPlugins();
		// without the state listener the manager still keeps its active list
		assertEquals(1, manager.getActivedPlugins().size());
		manager.stopPlugins();
		assertEquals(PluginState.STOPPED, manager.getPlugin(solo).getPluginState());
		assertTrue(manager.disablePlugin(solo));
		// Deleting still moves the jar out of lib even though no cached jar handle was closed.
		assertTrue(manager.deletePlugin(solo));
		assertFalse(new File(root, "WEB-INF/lib/" + solo).exists());
	}
}
