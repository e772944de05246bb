/*
 * Event that a plugin manager raises when a plugin's state changes. It carries the plugin and the
 * state it left. The source is typed as PluginManager in the constructor, so listeners can get the
 * manager back without checking its type.
 */
package com.mellerex.khala.core.controller.plugin.context.event;

import com.mellerex.khala.core.controller.plugin.context.PluginManager;
import com.mellerex.khala.core.controller.plugin.context.entity.PluginWrapper;

import java.util.EventObject;

/**
 * @ClassName: PluginStateEvent
 * @Description: 插件状态变更事件，事件源为插件管理器
 */
public class PluginStateEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final PluginWrapper plugin;

	private final PluginState oldState;

	/**
	 * oldState is the state before the change. The plugin object is passed as it is, so its
	 * current state is read from the plugin.
	 */
	public PluginStateEvent(PluginManager source, PluginWrapper plugin, PluginState oldState) {
		super(source);
		this.plugin = plugin;
		this.oldState = oldState;
	}

	@Override
	public PluginManager getSource() {
		// The cast cannot fail, because the only constructor accepts a PluginManager as the
		// source.
		return (PluginManager) super.getSource();
	}

	public PluginWrapper getPlugin() {
		return plugin;
	}

	public PluginState getOldState() {
		return oldState;
	}
}
