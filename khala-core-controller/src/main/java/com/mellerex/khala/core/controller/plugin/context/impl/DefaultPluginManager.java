/*
 * Tracks the plugin jars in one directory and moves each one through the states enabled, active,
 * stopped, disabled and deleted. The one-argument constructor reads meta.txt in that directory,
 * where each line is a jar name and a status. It builds a PluginWrapper keyed by jar name for each
 * jar that exists, adds directory jars not named in the file as enabled, and records for each
 * plugin which plugins depend on it. loadPlugins then checks each enabled jar's dependencies,
 * activating them recursively, creates its interceptors and activates it. The other operations
 * keep the resolved, unresolved and active lists in step and send listeners an event carrying the
 * state the plugin had before.
 */
package com.mellerex.khala.core.controller.plugin.context.impl;

import com.alibaba.fastjson.JSON;
import com.mellerex.khala.common.utils.FileUtils;
import com.mellerex.khala.common.utils.crypt.Md5Cryption;
import com.mellerex.khala.core.controller.plugin.context.PluginManager;
import com.mellerex.khala.core.controller.plugin.context.constants.PluginConfigConstants;
import com.mellerex.khala.core.controller.plugin.context.constants.PluginErrors;
import com.mellerex.khala.core.controller.plugin.context.entity.PluginDependency;
import com.mellerex.khala.core.controller.plugin.context.entity.PluginDescriptor;
import com.mellerex.khala.core.controller.plugin.context.entity.PluginWrapper;
import com.mellerex.khala.core.controller.plugin.context.event.PluginState;
import com.mellerex.khala.core.controller.plugin.context.event.PluginStateEvent;
import com.mellerex.khala.core.controller.plugin.context.event.PluginStateListener;
import com.mellerex.khala.core.controller.plugin.context.exception.PluginException;
import com.mellerex.khala.core.controller.plugin.intercepter.PluginInterceptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 提供默认插件管理实现
 * <p>
 * 插件管理的范围从加载开始
 */
public class DefaultPluginManager implements PluginManager {

	private static final Logger log = LoggerFactory.getLogger(DefaultPluginManager.class);
	/**
	 * 存放加载插件的元数据文件名
	 */
	public static final String META_FILE = "meta.txt";
	
	/**
	 * Directory that holds the plugin jars and meta.txt; jar names from meta.txt and the directory
	 * scan are resolved against it.
	 */
	private String pluginsDirectory;
	
	/**
	 * 初始化宿主时，需要加载的插件.
	 */
	private List<String> enabledPlugins;

	/**
	 * 失效插件
	 */
	private List<String> disabledPlugins;
	
	/**
	 * 已注册插件
	 */
	private List<PluginWrapper> resolvedPlugins;
	
	/**
	 * 未注册插件
	 */
	private List<PluginWrapper> unresolvedPlugins;
	
	/**
	 * 激活插件
	 */
	private List<PluginWrapper> activedPlugins;
	
	/**
	 * 已经删除插件列表
	 */
	private Set<PluginWrapper> deletedPlugins;
	
	/**
	 * 自定义的拦截器
	 */
	private List<PluginInterceptor> interceptors;
	
	/**
	 * Jars matching JAR_FILENAME_PATTERN, listed once during initialize and not refreshed
	 * afterwards.
	 */
	private File[] pluginFiles ;
	
	/**
	 * Keyed by jar file name and filled only by loadAndCheck for jars that existed at initialize.
	 * Every public operation that throws IllegalArgumentException checks membership here, and a
	 * jar named in meta.txt but absent from disk never gets an entry.
	 */
	private Map<String, PluginWrapper> plugins;
	
	/**
	 * 插件状态监听器
	 */
	private List<PluginStateListener> pluginStateListeners;

	/**
	 * Sets no fields; the collections and the directory scan are built only by the other
	 * constructor through initialize.
	 */
	public DefaultPluginManager() {
	}
	
	/**
	 * 构造新的实例
	 * 
	 */
	public DefaultPluginManager(String pluginsDirectory) {
		this.pluginsDirectory = pluginsDirectory;
		// All state, including the directory scan and meta.txt parsing, is built here once;
		// changing the directory later through setPluginsDirectory does not rescan.
		initialize();
	}
	
	/**
	 * 根据需要加载plugin
	 * 
	 */
	@Override
	public void loadPlugins() {
		// Order follows enabledPlugins: meta.txt order first, then directory listing order. A
		// dependency listed later still gets started, because checkDependences activates
		// dependencies on demand.
		for (String jarName : enabledPlugins) {
			loadPlugin(jarName);
		}
	}
	
	/**
	 * 加载插件
	 *
	 * @param jarName
	 */
	@Override
	public boolean loadPlugin(String jarName) {
		log.debug("Loading plugin from '{}'", jarName);
		// Null for names whose jar was missing at initialize; meta.txt can put such names into
		// enabledPlugins, so this branch is reachable from loadPlugins.
		PluginWrapper plugin = getPlugin(jarName);
		if(plugin == null){
			log.error("Check jar ：{} is  not exists.", jarName);
			return false;
		}
		// 检查依赖关系
		if(! this.checkDependences(plugin)){
			// checkDependences may already have activated some dependencies before failing. The
			// contains checks keep each list free of duplicates when the same jar is loaded more
			// than once.
			resolvedPlugins.remove(plugin);
			if(!unresolvedPlugins.contains(plugin)){
				unresolvedPlugins.add(plugin);
			}
			log.debug("Check plugin：{} dependences fail", jarName);
			return false;
		}
		// 可以注册的插件才可以进入resolvedPlugins
		unresolvedPlugins.remove(plugin);
		// Reached only when every dependency is ACTIVED, so resolvedPlugins holds plugins whose
		// dependencies were satisfied when they were loaded.
		if(!resolvedPlugins.contains(plugin)){
			resolvedPlugins.add(plugin);			
		}
		PluginDescriptor descriptor = plugin.getDescriptor();
		// 处理plugin中配置的拦截器
		if (descriptor.isHasInterceptor()) {
			for (String interClassName : descriptor.getInterceptors()) {
				try {
					// Class.forName with one argument uses this class's own class loader, so
					// interceptor classes must be visible to it.
					Class<?> clobj = Class.forName(interClassName);
					PluginInterceptor interceptor = (PluginInterceptor) clobj.newInstance();
					interceptor.setName(interClassName);
					// Whether a duplicate is detected depends on PluginInterceptor.equals; init
					// and setPluginWrapper run only for an instance that is actually inserted.
					if(!interceptors.contains(interceptor)){
						interceptor.init();
						interceptor.setPluginWrapper(plugin);
						// 按order升序插入，同order的按加载先后
						int index = 0;
						// Moves past every entry the new interceptor compares greater than or
						// equal to, so ties go after existing entries. Example with orders
						// [1,3,3,5] and a new 3: the comparisons with 1, 3 and 3 advance index to
						// 3, the comparison with 5 stops it, giving [1,3,3,new 3,5].
						while (index < interceptors.size() && interceptor.compareTo(interceptors.get(index)) >= 0) {
							index++;
						}
						interceptors.add(index, interceptor);
						log.info(String.format("加载拦截型组件:[%s] success!", interceptor));						
					}
				} catch (Exception ex) {
					// Any failure, such as a missing class, a class that is not a
					// PluginInterceptor, or a constructor error, is recorded on the descriptor,
					// and loading continues with the next interceptor.
					descriptor.setErrorMessage(PluginErrors.other_error, "拦截类" + interClassName + "无法初始化，请检测您的程序代码！");
					plugin.setDescriptor(descriptor);
					log.error("", ex);
				}
			}
		}
		// A conflicting plugin is stopped instead of activated. The method returns true in both
		// branches and even if activation fails, so true only means the dependency check passed.
		if(plugin.checkConflict()){
			this.stopPlugin(jarName);
		}else{
			activePlugin(jarName);
		}
		return true;
	}
	
	/**
	 * 所有已加載的插件
	 */
	@Override
	public List<PluginWrapper> getPlugins() {
		// Returns a new list on every call, in HashMap iteration order, which is unspecified.
		return new ArrayList<PluginWrapper>(plugins.values());
	}
	/**
	 * 根据插件状态获取所有指定状态的插件
	 */
	@Override
	public List<PluginWrapper> getPlugins(PluginState state) {
		List<PluginWrapper> plugins = new ArrayList<PluginWrapper>();
		for (PluginWrapper plugin : getPlugins()) {
			if (state.equals(plugin.getPluginState())) {
				plugins.add(plugin);
			}
		}

		return plugins;
	}
	
	@Override
	public List<PluginWrapper> getActivedPlugins() {
		// Returns the live list that activePlugin and stopPlugin modify, not a copy.
		return this.activedPlugins;
	}
	@Override
	public PluginWrapper getPlugin(String jarName) {
		return plugins.get(jarName);
	}
	@Override
	public List<PluginInterceptor> getInterceptors() {
		return this.interceptors;
	}

	/**
	 * 启动所有可启动的插件
	 */
	@Override
	public void activePlugins() {
		// Unlike activePlugin, this skips a conflicting plugin outright, even when no plugin of
		// the same name is active.
		for (PluginWrapper pluginWrapper : resolvedPlugins) {
			if(!pluginWrapper.checkConflict()){
				activePlugin(pluginWrapper.getJarName());				
			}
		}
	}

	/**
	 * 启动此刻提交的插件。
	 *
	 * @param jarNames
	 */
	@Override
	public void activePlugins(String[] jarNames) {
		for (String jarName : jarNames) {
			// An unknown jar name yields null; contains(null) is false, so the name is skipped
			// silently instead of throwing as activePlugin would.
			PluginWrapper pluginWrapper = plugins.get(jarName) ;
			if(this.resolvedPlugins.contains(pluginWrapper)){
				activePlugin(pluginWrapper.getJarName());
			}
		}
	}
	
	/**
	 * 根据jarName激活plugin
	 */
	@Override
	public PluginState activePlugin(String jarName) {
		// Unknown jar names are rejected here; checkDependences and activePlugins(String[]) look
		// the name up first so they never reach this throw.
		if (!plugins.containsKey(jarName))
			throw new IllegalArgumentException(String.format("Unknown pluginName %s", jarName));
		PluginWrapper pluginWrapper = getPlugin(jarName);
		PluginDescriptor pluginDescriptor = pluginWrapper.getDescriptor();
		String pluginName = pluginDescriptor.getPluginName();
		PluginState pluginState = pluginWrapper.getPluginState();
		
		// Returning early also skips the dependency walk, which is what stops the recursion below
		// at plugins that are already running.
		if (PluginState.ACTIVED == pluginState) {
			log.debug("Already started plugin '{}:{}'", pluginName, pluginDescriptor.getVersion());
			return PluginState.ACTIVED;
		}

		// A disabled plugin is re-enabled automatically; if enablePlugin refuses because the
		// plugin is invalid, the DISABLED state is returned unchanged.
		if (PluginState.DISABLED == pluginState) {
			if (!enablePlugin(jarName)) {
				return pluginState;
			}
		}

		//遍历依赖组件，判断组件状态，启动组件

		for (PluginDependency dependency : pluginDescriptor.getDependencies()) {
			// This checks the state stored on the PluginDependency entry itself, not the state of
			// the dependency's PluginWrapper.
			if(dependency.getPluginState() == PluginState.DISABLED){
				pluginDescriptor.setErrorMessage(PluginErrors.dependences_error, "组件" + pluginDescriptor.getJarName() + "所依赖的组件" + dependency.getJarName() + "失效！");
				return pluginState;
			}
			
			// 依赖组件启动失败时，记录错误并返回。
			String dependencyJarName = dependency.getJarName();
			// Dependencies are activated recursively, depth first, before this plugin. The first
			// one that does not reach ACTIVED, or whose jar is not loaded, aborts, and this plugin
			// keeps its earlier state.
			PluginState state = plugins.containsKey(dependencyJarName) ? this.activePlugin(dependencyJarName) : null;
			if(state != PluginState.ACTIVED){
				pluginDescriptor.setErrorMessage(PluginErrors.dependences_error, "组件" + pluginDescriptor.getJarName() + "所依赖的组件" + dependency.getJarName() + "启动失败！");
				return pluginState;								
			}
		}
		
		// A conflicting plugin is refused only while another active plugin has the same plugin
		// name; otherwise it starts like any other plugin.
		if(pluginWrapper.checkConflict()){
			for (PluginWrapper plugin : activedPlugins) {
				if(pluginWrapper.getPluginName().equals(plugin.getPluginName())){
					log.info("组件冲突，请先停止组件'{}:{}'", plugin.getPluginName(), plugin.getDescriptor().getVersion());
					return pluginWrapper.getPluginState();
				}
			}
		}
		// If active() throws PluginException, the plugin is not added to activedPlugins, no event
		// is sent, and the state the wrapper holds after the failure is returned.
		try {
			log.info("Start plugin '{}:{}'", pluginName, pluginDescriptor.getVersion());
			pluginWrapper.active();
			if (!activedPlugins.contains(pluginWrapper)) {
				activedPlugins.add(pluginWrapper);
			}
			// 导出插件
			if(!pluginWrapper.export()){
				// A failed export is only logged; the plugin stays ACTIVED and in activedPlugins.
				log.debug("exprot plugin：{} fail", jarName);
			}
			firePluginStateEvent(new PluginStateEvent(this, pluginWrapper, pluginState));
		} catch (PluginException e) {
			log.error(e.getMessage(), e);
		}
		return pluginWrapper.getPluginState();
	}

	
	/**
	 * 停止所有可以停止的plugin
	 */
	@Override
	public void stopPlugins() {
		// Iterates over a copy because stopPlugin removes entries from activedPlugins. Dependents
		// are stopped first so that stopPlugin's check on active dependents passes. A plugin
		// already stopped this way returns STOPPED early when its own turn comes.
		List<PluginWrapper> tmp = new ArrayList<>(activedPlugins);
		for(PluginWrapper pluginWrapper : tmp){
			this.stopBeDependencyPlugin(pluginWrapper);
			String jarName = pluginWrapper.getDescriptor().getJarName();
			PluginState stopPlugin = this.stopPlugin(jarName);
			log.debug("组件{}暂停后，状态为{}。",jarName,stopPlugin);
		}
	}

	@Override
	public List<PluginWrapper> getResolvedPlugins() {
		// Live list; setResolvedPlugins replaces it by reference.
		return resolvedPlugins;
	}

	@Override
	public void setResolvedPlugins(List<PluginWrapper> resolvedPlugins) {
		this.resolvedPlugins = resolvedPlugins;
	}

	
	@Override
	public List<String> stopPlugins(String[] jarNames) {
		List<String> fail = new ArrayList<String>();
		for (String jarName : jarNames) {
			PluginState stopPlugin = stopPlugin(jarName);
			// Any state other than STOPPED counts as a failure, including DISABLED, which
			// stopPlugin returns unchanged. An unknown name throws and abandons the remaining
			// names.
			if(stopPlugin != PluginState.STOPPED)
				fail.add(jarName);
		}
		return fail;
	}

	/**
	 * 停止指定plugin的依赖者
	 */
	private void stopBeDependencyPlugin(PluginWrapper plugin) {
		PluginDescriptor descriptor = plugin.getDescriptor();
		// Holds the entries that setBeDependencies added during initialize, one for each loaded
		// plugin that declares this one as a dependency.
		List<PluginDependency> list  = descriptor.getBeDependencies();
		if(list.size() > 0){
			for (PluginDependency pluginDependency : list) {
				String jarName = pluginDependency.getJarName();
				PluginWrapper pluginWrapper = plugins.get(jarName);
				// Only ACTIVED dependents are touched. Recursing before stopping each one means
				// the deepest dependents stop first, so each stopPlugin call finds no active
				// dependents of its own.
				if(pluginWrapper.getPluginState() == PluginState.ACTIVED){
					this.stopBeDependencyPlugin(pluginWrapper);//递归
					this.stopPlugin(jarName);
				}
			}
		}else{
			return;			
		}
	}

	/**
	 * 停止指定plugin
	 */
	@Override
	public PluginState stopPlugin(String jarName) {
		// A disabled plugin is returned as is, because disabling already required a stop.
		if (!plugins.containsKey(jarName))
			throw new IllegalArgumentException(String.format("Unknown pluginName %s", jarName));
		
		PluginWrapper pluginWrapper = getPlugin(jarName);
		PluginDescriptor pluginDescriptor = pluginWrapper.getDescriptor();
		String pluginName = pluginDescriptor.getPluginName();
		PluginState pluginState = pluginWrapper.getPluginState();
		if (PluginState.STOPPED == pluginState) {
			log.debug("Already stopped plugin '{}:{}'", pluginName, pluginDescriptor.getVersion());
			return PluginState.STOPPED;
		}
		if (PluginState.DISABLED == pluginState) {
			return pluginState;
		} 
		//遍历依赖组件，组件被依赖，且处于可服务状态，便不可停止。
		for (PluginDependency beDependency : pluginDescriptor.getBeDependencies()) {
			// Refuses while any dependent is ACTIVED and records the reason on the descriptor;
			// stopBeDependencyPlugin exists to clear those dependents first.
			String name = beDependency.getJarName();
			PluginState beDependencyState = this.plugins.get(name).getPluginState();
			if(PluginState.ACTIVED == beDependencyState){
				pluginDescriptor.setErrorMessage(PluginErrors.dependences_error, "组件" + pluginDescriptor.getJarName() + "的被依赖组件" + beDependency.getJarName() + "正在运行，请先暂停该件");         
				return pluginState;								
			} 
		}
		try {
			log.info("Stop plugin '{}:{}'", pluginName, pluginDescriptor.getVersion());
			// Steps run in order: wrapper stop, removal from activedPlugins, removal of the
			// exported output, then the event. If stop throws, the plugin stays in activedPlugins.
			pluginWrapper.stop();
			activedPlugins.remove(pluginWrapper);
			pluginWrapper.delExportDest();
			firePluginStateEvent(new PluginStateEvent(this, pluginWrapper, pluginState));
		} catch (PluginException e) {
			log.error(e.getMessage(), e);
		}
		return pluginWrapper.getPluginState();
	}

	/**
	 * 根据jarName禁用plugin
	 */
	@Override
	public boolean disablePlugin(String jarName) {
		if (!plugins.containsKey(jarName))
			throw new IllegalArgumentException(String.format("Unknown pluginName %s", jarName));
		
		PluginWrapper pluginWrapper = getPlugin(jarName);
		PluginDescriptor pluginDescriptor = pluginWrapper.getDescriptor();
		String pluginName = pluginDescriptor.getPluginName();
		PluginState pluginState = pluginWrapper.getPluginState();
		// Checked before calling stopPlugin, since stopPlugin returns DISABLED unchanged and the
		// comparison below would then fail.
		if (PluginState.DISABLED == pluginState) {
			log.debug("Already disabled plugin '{}:{}'", pluginName, pluginDescriptor.getVersion());
			return true;
		}
		// 停止插件后才可禁用
		if(PluginState.STOPPED == this.stopPlugin(jarName)){
			// Only a plugin that stopPlugin reports as STOPPED can be disabled. The event always
			// reports STOPPED as the previous state, even when the plugin was ACTIVED before this
			// call.
			pluginWrapper.setPluginState(PluginState.DISABLED);
			firePluginStateEvent(new PluginStateEvent(this, pluginWrapper, PluginState.STOPPED));
			log.info("Disabled plugin '{}:{}'", pluginName, pluginDescriptor.getVersion());
			return true;
		};
		return false;
	}


	/**
	 * 启用插件
	 */
	@Override
	public boolean enablePlugin(String jarName) {
		if (!plugins.containsKey(jarName))
			throw new IllegalArgumentException(String.format("Unknown pluginName %s", jarName));

		PluginWrapper pluginWrapper = getPlugin(jarName);
		// Validity is checked before state, so an invalid plugin returns false even when it is not
		// disabled.
		if (!pluginWrapper.isPluginValid()) {
			log.warn("Plugin '{}:{}' can not be enabled", pluginWrapper.getPluginName(), pluginWrapper.getDescriptor().getVersion());
			return false;
		}

		PluginDescriptor pluginDescriptor = pluginWrapper.getDescriptor();
		String pluginName = pluginDescriptor.getPluginName();
		PluginState pluginState = pluginWrapper.getPluginState();

		// A plugin that is not disabled counts as success with no change, which lets activePlugin
		// go on to start it.
		if (PluginState.DISABLED != pluginState) {
			log.debug("Plugin '{}:{}' is not disabled", pluginName, pluginDescriptor.getVersion());
			return true;
		}
		// Only moves DISABLED to ENABLED; starting the plugin is left to activePlugin.
		pluginWrapper.setPluginState(PluginState.ENABLED);
		firePluginStateEvent(new PluginStateEvent(this, pluginWrapper, pluginState));
		log.info("Enabled plugin '{}:{}'", pluginName, pluginDescriptor.getVersion());
		return true;
	}
	
	/**
	 * 根据jarName删除plugin
	 *
	 * @param jarName
	 */
	@Override
	public boolean deletePlugin(String jarName){
		// Only a DISABLED plugin can be deleted; an active plugin must be stopped and disabled
		// first.
		if (!plugins.containsKey(jarName))
			throw new IllegalArgumentException(String.format("Unknown pluginName %s", jarName));
		
		PluginWrapper pluginWrapper = getPlugin(jarName);
		PluginState pluginState = pluginWrapper.getPluginState();
		if(pluginState != PluginState.DISABLED){
			log.error("插件{}非失效状态，请设置插件失效后，再次删除！", jarName);
			return false;
		}else{
			pluginWrapper.getDescriptor().setErrorMessage(PluginErrors.deleted_error,"已经删除！【提示：插件删除后下次启动不会呈现此插件】");
			// The wrapper stays in the plugins map with state DELETED; deletedPlugins is not
			// changed here.
			pluginWrapper.delPlugin();
			pluginWrapper.setPluginState(PluginState.DELETED);
			firePluginStateEvent(new PluginStateEvent(this, pluginWrapper, pluginState));
			return true;
		}
	}
	
	@Override
	public List<String> deletePlugins(String[] jarNames){
		List<String> l = new ArrayList<String>();
		for (String jarName : jarNames) {
			// An unknown name throws from deletePlugin and abandons the remaining names; the
			// returned list holds names that were refused.
			boolean suc = deletePlugin(jarName);
			if(!suc){
				l.add(jarName);
			}
		}
		return l;
	}

	/**
	 * Adding, removing and firing share this instance's lock, so the listener list does not change
	 * while an event is being delivered.
	 */
	@Override
	public synchronized void addPluginStateListener(PluginStateListener listener) {
		pluginStateListeners.add(listener);
	}

	@Override
	public synchronized void removePluginStateListener(PluginStateListener listener) {
		pluginStateListeners.remove(listener);
	}
	
	private void initialize() {
		// The collections must exist before setPlugins and loadAndCheck run below. No listener can
		// be registered yet, so events fired for missing jars during construction reach no one.
		resolvedPlugins = new ArrayList<>();
		unresolvedPlugins = new ArrayList<>();
		activedPlugins = new ArrayList<>();
		enabledPlugins = new ArrayList<>();
		disabledPlugins = new ArrayList<>();
		deletedPlugins = new HashSet<>();
		interceptors = new ArrayList<>();
		plugins = new HashMap<>();
		pluginStateListeners = new ArrayList<>();
		
		// 如果目录不存在则创建目录
		if (pluginsDirectory != null) {
			// Creates the directory and any missing parents, so a first run starts with an empty
			// plugin directory.
			File pluginDir = new File(pluginsDirectory);
			if (!pluginDir.exists()) {
				log.warn("pluginsDirectory does not exist." + "creating dir:" + pluginsDirectory);
				pluginDir.mkdirs();
			}
		} else {
			log.error("pluginsDirectory can't be null!");
		}
		pluginFiles = FileUtils.listFilesByReg(new File(pluginsDirectory), PluginConfigConstants.JAR_FILENAME_PATTERN);
		
		// 获取plugin的元数据
		File metaFile = new File(pluginsDirectory, META_FILE);

		// 如果meta.txt不存在，则先创建空文件
		if (!metaFile.exists()) {
			// An empty meta.txt on a first run means every plugin comes from the directory scan in
			// setPlugins.
			try {
				metaFile.createNewFile();
			} catch (IOException e) {
				log.error(e.getMessage(), e);
			}
		}

		// 读取meta.txt文件内容
		try {
			// setPlugins sits inside this try, so if meta.txt cannot be read the directory scan is
			// skipped too and no plugin is registered.
			List<String> lines = FileUtils.readLines(metaFile, "UTF-8");
			this.setPlugins(lines);// 加载根目录下的plugin
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
		//置被依赖关系
		for (PluginWrapper plugin : plugins.values()) {
			// Runs after every wrapper exists, so a dependency declared on a plugin that appears
			// later in meta.txt is still found.
			this.setBeDependencies(plugin);			
		}
	}
	
	
	/**
	 * 检查依赖关系，若依赖均已满足则返回true,否则返回false
	 */
	private boolean checkDependences(PluginWrapper plugin) {
		PluginDescriptor descriptor = plugin.getDescriptor();
		//检查依赖关系
		List<PluginDependency> dependencies = descriptor.getDependencies();
		// Collects the plugin names of unmet dependencies. For example, a missing b.jar and a
		// c.jar that fails to start produce the error text followed by a JSON array of both plugin
		// names.
		List<String> l = new ArrayList<String>();
		for (PluginDependency pluginDependency : dependencies) {
			String jarName = pluginDependency.getJarName();
			String pluginName = pluginDependency.getPluginName();
			PluginWrapper pluginWrapper = plugins.get(jarName);
			if(pluginWrapper == null){
				l.add(pluginName);
				continue;
			}
			// A dependency that is not active is started through activePlugin, which recurses into
			// that dependency's own dependencies.
			if (pluginWrapper.getPluginState() == PluginState.ACTIVED
					|| PluginState.ACTIVED == this.activePlugin(jarName)) {
				continue;
			} else {
				l.add(pluginName);
			}
		}
		if(l.size() > 0){
			descriptor.setErrorMessage(PluginErrors.dependences_error, "依赖条件不满足,请先启动依赖组件：");
			descriptor.addErrorMessage(JSON.toJSONString(l));
			plugin.setDescriptor(descriptor);
			return false;
		}
		return true;
	}

	/**
	 * 构建依赖本组件的组件信息，以便处理组件启动或者停止时的依赖问题。
	 */
	private void setBeDependencies(PluginWrapper plugin) {
		PluginDescriptor descriptor = plugin.getDescriptor();
		// A single entry describing this plugin is added to the beDependencies of each plugin it
		// depends on; duplicate detection relies on PluginDependency.equals.
		PluginDependency dependency = new PluginDependency(descriptor);
		List<PluginDependency> dependencies = descriptor.getDependencies();
		for (PluginDependency pluginDependency : dependencies) {
			String jarName = pluginDependency.getJarName();
			PluginWrapper pluginWrapper = plugins.get(jarName);
			if(pluginWrapper == null){
				continue;
			}
			PluginDescriptor dependencyDescriptor = pluginWrapper.getDescriptor();
			List<PluginDependency> beDependencies = dependencyDescriptor.getBeDependencies();
			// Dependencies whose jar was not loaded are skipped above, so such plugins record no
			// dependents for stopPlugin to check.
			if(!beDependencies.contains(dependency)){
				beDependencies.add(dependency);				
			}
            dependencyDescriptor.setBeDependencies(beDependencies);
            pluginWrapper.setDescriptor(dependencyDescriptor);
		}
	}

	private void setPlugins(List<String> lines) {
		if (CollectionUtils.isNotEmpty(lines)) {
			String disabledkey = PluginState.DISABLED.getStatus();
			for (String line : lines) {
				String[] s = line.split(" ");
				String jarName = s[0];
				// 缺少状态列的行按数据有误处理
				String status = s.length > 1 ? s[1] : null;
				// Lines are split on single spaces. "a.jar ACTIVED" gives jar a.jar and status
				// ACTIVED. An empty line or one with a name only is skipped, as is "a.jar
				// ACTIVED" with two spaces, because the empty middle token becomes the status.
				// DELETED lines are skipped as well.
				if (StringUtils.isBlank(jarName) || StringUtils.isBlank(status) || status.equals(PluginState.DELETED.getStatus())) {
					log.error("meta.txt 数据有误！" + jarName);
					continue;
				}
				// Disabled entries get a DISABLED wrapper but are not loaded, so enablePlugin or
				// activePlugin can bring them back.
				if (status.equals(disabledkey)) {
					// The name is recorded even if the jar is missing, and it also keeps the
					// directory scan below from adding the jar as enabled.
					if (!disabledPlugins.contains(jarName)) {
						disabledPlugins.add(jarName);
					}
					this.loadAndCheck(jarName, PluginState.DISABLED);
				} else {
					// Any status other than disabled lands here, so the name is queued for
					// loadPlugins even when its jar is missing from disk.
					if(!enabledPlugins.contains(jarName)){
						enabledPlugins.add(jarName);						
					}
					PluginState pluginState = PluginState.getPluginState(status);
					this.loadAndCheck(jarName, pluginState);
				}
			}
		}
		//排除已加入的组件，将插件目录下未加入列表的组件加入
		if(pluginFiles != null && pluginFiles.length > 0){
			for (File pluginFile : pluginFiles) {
				String jarName = pluginFile.getName();
				// Jars on disk that meta.txt does not name start as ENABLED; matching is an exact
				// comparison of file names.
				if((!enabledPlugins.contains(jarName))&&(!disabledPlugins.contains(jarName))){
					enabledPlugins.add(jarName);
					this.loadAndCheck(jarName, PluginState.ENABLED);
				}
			}
		}
	}
	/**
	 * 加载插件jar并登记初始状态，jar不存在时记为已删除
	 *
	 * @param jarName
	 */
	private void loadAndCheck(String jarName,PluginState pluginState) {
		log.debug("LoadAndCheck plugin from '{}'", jarName);
		File jarFile = new File(pluginsDirectory, jarName);
		if (jarFile.exists()) {
			// The MD5 of the jar contents is stored on the descriptor as its consistency identity.
			String md5 = Md5Cryption.encrypt(jarFile);
			PluginDescriptor descriptor = new PluginDescriptor(jarName);
			descriptor.setConsistendIdentity(md5);

			PluginWrapper plugin = new PluginWrapper(descriptor,jarFile.getPath());
			// 设置初始插件状态；meta.txt中的ACTIVED要由activePlugin真正启动后才成立
			plugin.setPluginState(PluginState.ACTIVED == pluginState ? PluginState.ENABLED : pluginState);
			
			plugins.put(jarName, plugin);				
		} else {
		    PluginDescriptor descriptor = new PluginDescriptor(jarName);
			// The wrapper for a missing jar goes only into deletedPlugins, not plugins, so
			// getPlugin and every operation keyed by this name treat it as unknown.
			PluginWrapper pluginWrapper = new PluginWrapper();
			pluginWrapper.setDescriptor(descriptor);
			pluginWrapper.setPluginState(PluginState.DELETED);
			deletedPlugins.add(pluginWrapper);
			firePluginStateEvent(new PluginStateEvent(this, pluginWrapper, PluginState.DELETED));
			log.error("Plugin Name : '{}' is in  meta.txt But the jar file not exists in lib directory.", jarName);
		}
	}

	/**
	 * 触发插件状态事件
	 */
	private synchronized void firePluginStateEvent(PluginStateEvent event) {
		// Listeners run on the caller's thread while this lock is held. An exception thrown by a
		// listener propagates to the calling operation after the plugin's state has already
		// changed.
		for (PluginStateListener listener : pluginStateListeners) {
			log.debug("Fire '{}' to '{}'", event, listener);
			listener.pluginStateChanged(event);
		}
	}

	@Override
	public List<String> getEnabledPlugins() {
		// Live list that loadPlugins iterates; meta.txt order first, then jars found only in the
		// directory.
		return enabledPlugins;
	}

	@Override
	public void setEnabledPlugins(List<String> enabledPlugins) {
		// Replaces the list loadPlugins will iterate; initialize has already built wrappers only
		// for the original names.
		this.enabledPlugins = enabledPlugins;
	}

	@Override
	public List<String> getDisabledPlugins() {
		return disabledPlugins;
	}

	@Override
	public String getPluginsDirectory() {
		return pluginsDirectory;
	}

	@Override
	public void setPluginsDirectory(String pluginsDirectory) {
		// Changes only the stored path; the jars and meta.txt read at construction are not
		// reloaded.
		this.pluginsDirectory = pluginsDirectory;
	}

	@Override
	public void setDisabledPlugins(List<String> disabledPlugins) {
		this.disabledPlugins = disabledPlugins;
	}

	@Override
	public void setActivedPlugins(List<PluginWrapper> activedPlugins) {
		this.activedPlugins = activedPlugins;
	}

	@Override
	public Set<PluginWrapper> getDeletedPlugins() {
		return deletedPlugins;
	}

	@Override
	public void setDeletedPlugins(Set<PluginWrapper> deletedPlugins) {
		this.deletedPlugins = deletedPlugins;
	}

}
