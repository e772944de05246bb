/*
 * Keeps a plugin manager's bookkeeping collections in step with one plugin's new state, then
 * rewrites the metadata file in the plugins directory. On each event it reads the manager's
 * active, enabled, disabled, resolved and deleted collections and moves the event's plugin between
 * them. It then sets each collection back on the manager and rebuilds the file from scratch as
 * "jarName STATUS" lines.
 */
package com.mellerex.khala.core.controller.plugin.context.impl;

import com.mellerex.khala.common.utils.FileUtils;
import com.mellerex.khala.core.controller.plugin.context.PluginManager;
import com.mellerex.khala.core.controller.plugin.context.entity.PluginWrapper;
import com.mellerex.khala.core.controller.plugin.context.event.PluginState;
import com.mellerex.khala.core.controller.plugin.context.event.PluginStateEvent;
import com.mellerex.khala.core.controller.plugin.context.event.PluginStateListener;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultPluginStateListener  implements PluginStateListener{

	private static final Logger log = LoggerFactory.getLogger(DefaultPluginStateListener.class);
	@Override
	public void pluginStateChanged(PluginStateEvent event) {
		
		PluginManager pluginManager = event.getSource();
		
		List<PluginWrapper> activedPlugins = pluginManager.getActivedPlugins();

		List<String> disabledPlugins = pluginManager.getDisabledPlugins();
		
		List<String> enabledPlugins = pluginManager.getEnabledPlugins();
		
		List<PluginWrapper> resolvedPlugins = pluginManager.getResolvedPlugins();
		
		Set<PluginWrapper> deletedPlugins = pluginManager.getDeletedPlugins();
		
		PluginWrapper plugin = event.getPlugin();
		// The branches below compare by reference, so only the shared PluginState constants select
		// a branch.
		PluginState pluginState = plugin.getPluginState();

		String jarName = plugin.getDescriptor().getJarName();
		
		
        // ACTIVED, ENABLED and STOPPED keep the jar on the enabled list. Only DISABLED moves it to
        // the disabled list. DELETED drops it from both lists and from the resolved plugins.
        if(pluginState == PluginState.ACTIVED ){
        	// The contains check keeps the plugin from being listed twice when ACTIVED is reported
        	// again.
        	if(!activedPlugins.contains(plugin)){
        		activedPlugins.add(plugin);
        	}
    		addEnabledList(jarName, disabledPlugins,enabledPlugins);
        } else{
        	// Any state other than ACTIVED takes the plugin off the active list. The remove does
        	// nothing if the plugin was not on it.
        	activedPlugins.remove(plugin);
        	if(pluginState == PluginState.DISABLED ){
        		addDisabledList(jarName,disabledPlugins,enabledPlugins);

        	}else if(pluginState == PluginState.STOPPED || pluginState == PluginState.ENABLED){
        		addEnabledList(jarName,disabledPlugins,enabledPlugins);

        		
        	}else if(pluginState == PluginState.DELETED ){
        		enabledPlugins.remove(jarName);
        		disabledPlugins.remove(jarName);
        		resolvedPlugins.remove(plugin);
        		deletedPlugins.add(plugin);
        		
        	}
        }
        
        pluginManager.setResolvedPlugins(resolvedPlugins);
        pluginManager.setActivedPlugins(activedPlugins);
        pluginManager.setDisabledPlugins(disabledPlugins);
        pluginManager.setEnabledPlugins(enabledPlugins);
        pluginManager.setDeletedPlugins(deletedPlugins);
        
		String pluginDir = pluginManager.getPluginsDirectory();
		// The metadata file sits in the manager's plugins directory and is created empty when it
		// is missing. A failure to create it is only logged, and the write below is still
		// attempted.
		File metaFile = new File(pluginDir, DefaultPluginManager.META_FILE);
		if(!metaFile.exists())
			try {
				metaFile.createNewFile();
			} catch (IOException e) {
				log.error(e.getMessage(),e);
			}
		// Collects the output lines. The HashSet drops duplicate lines and gives them no fixed
		// order in the file.
		Set<String> set = new HashSet<String>();
		for(String disabled:disabledPlugins){
			set.add(disabled+" "+PluginState.DISABLED.getStatus());
		}
		
		Set<String> actives = new HashSet<String>();
		for(PluginWrapper pluginWrapper : activedPlugins){
			String name = pluginWrapper.getDescriptor().getJarName();
			actives.add(name);
			// An active jar is written as ACTIVED only while its name is also on the enabled list.
			if(enabledPlugins.contains(name))
				set.add(name+" "+PluginState.ACTIVED.getStatus());
		}
		
		// Enabled jars with no active plugin are written as STOPPED. For example, enabled {a.jar,
		// b.jar} with only a.jar active adds "b.jar STOPPED".
		Set<String> stoppeds = new HashSet<String>(enabledPlugins);
		stoppeds.removeAll(actives);
		for(String stopped:stoppeds){
			set.add(stopped+" "+PluginState.STOPPED.getStatus());
		}
		
		Set<String> deletes = new HashSet<String>();
		
		for(PluginWrapper pluginWrapper : deletedPlugins){
			String name = pluginWrapper.getDescriptor().getJarName();
			deletes.add(name);
			// Deleted jars are written as DELETED unless their name is on the enabled list.
			if(!enabledPlugins.contains(name))
				set.add(name+" "+PluginState.DELETED.getStatus());
		}
		
		try {
			// An IOException here is printed and not rethrown, so the manager keeps its updated
			// collections even when the file is not written.
			FileUtils.writeLines(set, metaFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Adds the jar to the disabled list once and takes it off the enabled list.
	 */
	private void addDisabledList(String jarName,List<String> disabledPlugins,List<String> enabledPlugins){
		if(!disabledPlugins.contains(jarName)){
			disabledPlugins.add(jarName);
		}
		enabledPlugins.remove(jarName);
	}
	
	/**
	 * Mirrors addDisabledList: takes the jar off the disabled list and adds it to the enabled list
	 * once.
	 */
	private void addEnabledList(String jarName,List<String> disabledPlugins,List<String> enabledPlugins){
		disabledPlugins.remove(jarName);
		if(!enabledPlugins.contains(jarName)){
			enabledPlugins.add(jarName);
		}
	}
}
