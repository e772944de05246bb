package com.mellerex.khala.core.controller.plugin.context.event;

import java.util.EventListener;

/**
 * Implementations are notified after a plugin's state changes.
 */
public interface PluginStateListener extends EventListener{

	/**
	 * Notification that the state of a plugin has changed.
	 *
	 * @param event the plugin state changed event.
	 */
	void pluginStateChanged(PluginStateEvent event);
}
