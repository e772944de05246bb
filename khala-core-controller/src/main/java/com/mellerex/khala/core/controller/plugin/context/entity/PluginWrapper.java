/*
 * Wraps a plugin descriptor with the jar at a given path, and derives the web root from that path
 * by cutting it at "/WEB-INF/". Construction validates the jar at once: checkConstraint scans its
 * entries, reads the pom for plugin dependencies, and records scripts, a readme and interceptor
 * classes on the descriptor. Failures are not thrown but stored as error codes on the descriptor,
 * which isPluginValid reads later. The wrapper also tracks a lifecycle state and exports front-end
 * resources into the web root. On deletion it moves the jar aside under a timestamped name and
 * removes the export directory.
 */
package com.mellerex.khala.core.controller.plugin.context.entity;

import com.mellerex.khala.common.utils.FileUtils;
import com.mellerex.khala.core.controller.plugin.context.constants.PluginConfigConstants;
import com.mellerex.khala.core.controller.plugin.context.constants.PluginErrors;
import com.mellerex.khala.core.controller.plugin.context.event.PluginState;
import com.mellerex.khala.core.controller.plugin.utils.POMUtils;
import com.mellerex.khala.core.controller.plugin.utils.PluginHelper;
import com.mellerex.khala.core.controller.plugin.utils.ServerUtils;
import com.mellerex.khala.core.controller.plugin.utils.ZipUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 包装插件描述符，以及一些辅助的接口
 * 查看{@link PluginDescriptor}
 *
 */
public class PluginWrapper  {
	
	private static final Logger log = LoggerFactory.getLogger(PluginWrapper.class);
	
	/**
	 * Every validation step writes its errors here, and hashCode and equals read its jar name, so
	 * it must be non-null for them.
	 */
	private PluginDescriptor descriptor;
	
	private String pluginPath;
	
	private PluginState pluginState;
	
	/**
	 * Resolved in the plugins directory under the web root, not from pluginPath; set to null once
	 * relDelete has moved it, so getUploadTime then returns null and later deletes do nothing.
	 */
	private File jarFile;
	
	public PluginWrapper() {
		
	}
	
	/**
	 * pluginPath is assigned before checkConstraint because that scan opens the jar at this path;
	 * descriptor must be non-null since its jar name is read here. The state starts as ENABLED
	 * even when validation recorded an error.
	 */
	public PluginWrapper(PluginDescriptor descriptor, String pluginPath) {
		this.descriptor = descriptor;
		this.pluginPath = FileUtils.toUNIXpath(pluginPath);
		this.jarFile = new File(this.getPluginsDirectory(), descriptor.getJarName());
		this.pluginState = PluginState.ENABLED;
		this.checkConstraint();
	}
	

	public PluginDescriptor getDescriptor() {
		return descriptor;
	}

	public void active(){
		this.pluginState = PluginState.ACTIVED;
	}
	
	public void stop(){
		this.pluginState = PluginState.STOPPED;
	}

	public String getPluginPath() {
		return pluginPath;
	}
	public PluginState getPluginState() {
		return pluginState;
	}
	
	public String getPluginName(){
		return this.getDescriptor().getPluginName();
	}
	
	public String getJarName(){
		return this.getDescriptor().getJarName();
	}
	
	public Date getUploadTime(){
		if(jarFile != null){
			return new Date(jarFile.lastModified());
		}else{
			return null;
		}
	}
	
	/**
	 *导出插件的前端资源
	 * @return  是否导出成功
	 */
	public boolean export(){
		String pluginName = this.getPluginName();
		File jarFile = new File(this.pluginPath);
		try {
			// Uses only the part of the plugin name before the first hyphen, e.g. "foo-web" gives
			// "foo"; a name with no hyphen makes substring throw, which the catch below turns into
			// a false result.
			String jarResourceDir = PluginConfigConstants.PLUGIN_JAR_RESOURCE_PREFIX
										.replace("%s", pluginName.substring(0,pluginName.indexOf("-")));
			// Reads the jar from pluginPath and extracts only entries under the resource directory
			// into the export directory under the web root.
			ZipUtils.unZip(PluginHelper.getExportDestPluginsDir(getWebRoot()), jarFile, "utf-8", jarResourceDir);
			return true;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			descriptor.setErrorMessage(PluginErrors.other_error, "组件前端文件导出失败"+e.getMessage());
			return false;
		}
	}
	
	/**
	 * 删除组件及其导出目标目录
	 */
	public void delPlugin(){
		// Moves the jar before removing the export directory; each step records its own failure on
		// the descriptor, so the second step still runs when the first fails.
		this.deleteFiles();
		this.delExportDest();
		
	}
	/**
	 * 删除组件导出目标目录
	 */
	public void delExportDest(){
		try {
			String exportDestDir = PluginHelper.getExportDestDir(getWebRoot(), this.descriptor.getPluginName());
			FileUtils.deleteDirectory(exportDestDir);
		} catch (Exception e) {
			this.descriptor.setErrorMessage(PluginErrors.other_error, "删除导出目标出错"+e.getMessage());
			log.error("", e);
		}
	}
	
	private void deleteFiles(){
		this.relDelete();
		
	}
	
	/**
	 * 移走插件的jar
	 */
	private void relDelete(){
		String jarName = this.descriptor.getJarName();
		try{
			
			// The jar was already moved by an earlier call, so there is nothing to do.
			if(jarFile == null){
				return;
			}
			FileUtils.makeDirectory(this.getWebRoot()+PluginConfigConstants.RELATIVE_PLUGINS);
			String suffix = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			// The jar is closed through ServerUtils before the move; if the move still fails, the
			// catch records that the jar may be in use.
			ServerUtils.closeJar(new String[]{jarName});
			// The destination keeps the jar name and appends a fourteen-digit timestamp, so
			// repeated deletions of the same jar get distinct names unless they fall in the same
			// second.
			File destFile = new File(this.getWebRoot()+PluginConfigConstants.RELATIVE_PLUGINS+"/"+jarName+"_"+suffix);
			FileUtils.moveFile(jarFile, destFile);
			jarFile = null;
		}catch(Exception e){
			log.error("", e);
			descriptor.setErrorMessage(PluginErrors.other_error, e.getMessage()+"移动jar出错，可能jar正在被使用！");
		}
	}
	
	/**
	 * 插件是否有效
	 * @return true 表示有效，false 无效
	 */
	public boolean isPluginValid(){
		int errorCode = this.descriptor.getErrorCode();
		// Any code other than PluginErrors.no makes the plugin invalid, including codes set during
		// construction.
		if(errorCode == PluginErrors.no){
			return true;
		}else{
			log.warn("Plugin '{}:{}'  PluginErrors code is : {}",descriptor.getPluginName(),descriptor.getVersion(),errorCode);
		}
		return false;
	}
	
	
	/** 
	 * 判断新添加的jar和已经存在的同名前缀的组件是否冲突
	 * @return true表示发生冲突，false标示正常
	 */
	public boolean checkConflict(){
		// Matches every version of this plugin's jar, e.g. the prefix plus "foo-1.0.jar" and the
		// prefix plus "foo-1.1.jar"; more than one match counts as a conflict.
		File[] jarFiles = FileUtils.listFilesByWildcard(new File(this.getPluginsDirectory()),
					PluginConfigConstants.PLUGIN_PREFIX+this.descriptor.getPluginName()+"-*.jar");
		if(jarFiles!=null&&jarFiles.length>1){
			descriptor.setErrorMessage(PluginErrors.conflict_error, this.descriptor.getJarName()+"插件和其版本导致冲突，插件处于停止状态！");
			return true;
		}
		
		return false;
		
	}
	
	public Map<String,String> getScriptContents(String jarName){
		
		// Returns script text keyed by file name, read from the URLs that checkScript recorded;
		// the map is empty when the descriptor has no scripts.
		Map<String,String> map = new HashMap<String, String>();
		if(this.descriptor.isExistScript()){
			List<URL> scripts = this.descriptor.getScripts();
			try {
				for(URL url:scripts){
					// Keyed by file name alone, so a later script with the same name overwrites an
					// earlier one. On IOException the entries read so far are returned and the error
					// is set on the descriptor.
					String path = url.getPath();
					map.put(path.substring(path.lastIndexOf("/")+1), IOUtils.toString(url));
				}
				return map;
			} catch (IOException e) {
				log.error("", e);
				descriptor.setErrorMessage(PluginErrors.other_error, "组件脚本读取失败"+e.getMessage());
			}
		}
		return map;
	}
	
	private void checkConstraint(){

		// Each prefix constant gets the full plugin name in place of "%s", giving the directories
		// inside the jar that the entry tests below compare against.
		String jarMavenDir = PluginConfigConstants.PLUGIN_JAR_MAVEN_PREFIX
				.replace("%s", this.getPluginName());
		
		String jarPackageDir = PluginConfigConstants.PLUGIN_JAR_PACKAGE_PREFIX
				.replace("%s", this.getPluginName());
		String jarScriptDir = PluginConfigConstants.PLUGIN_JAR_SCRIPT_PREFIX
				.replace("%s", this.getPluginName());
		String jarResourceDir = PluginConfigConstants.PLUGIN_JAR_RESOURCE_PREFIX
				.replace("%s", this.getPluginName());
		String scriptPattern=PluginConfigConstants.PLUGIN_SCRIPT_FILES_PATTERN;
		File jarFile = new File(this.pluginPath);
		ZipFile zfile = null;
		try{
			zfile = new ZipFile(jarFile);
			Enumeration<ZipArchiveEntry> zList=zfile.getEntries();
			ZipArchiveEntry ze=null;
			boolean haspom = false;
			while(zList.hasMoreElements()){
				ze = zList.nextElement();
				String zeName = ze.getName();
				
				// The tests run in this order, and a match skips the rest; a script-directory
				// entry that fails the pattern still falls through to the readme and interceptor
				// tests.
				if(zeName.startsWith(jarMavenDir) && zeName.endsWith("pom.xml")){
					haspom = true;
					this.checkDependencies(zfile,ze);
					continue;
				}
				
				if(zeName.startsWith(jarScriptDir)){
					if(zeName.matches(scriptPattern)){
						this.checkScript(jarFile, zeName);
						continue;
					}
				}
				
				if(zeName.startsWith(jarResourceDir) && zeName.endsWith("README.TXT")){
					this.checkReadme(jarFile,jarResourceDir);
					continue;
				}
				
				// Class names are derived from the entry path, e.g.
				// "a/b/intercepter/FooInterceptor.class" becomes "a.b.intercepter.FooInterceptor".
				if(zeName.startsWith(jarPackageDir) && zeName.contains("intercepter") && zeName.endsWith("Interceptor.class")){
					descriptor.setHasInterceptor(true);
					descriptor.addInterceptor(FileUtils.toUNIXpath(zeName).replace("/", ".").replace(".class", ""));
					
				}	
				
			}
			
			// A missing pom is an error, and so is an unreadable jar.
			if(!haspom){
				this.descriptor.setErrorMessage(PluginErrors.pom_error,"组件"+this.getPluginName()+"缺失pom.xml文件");
			}
			
		}catch(Exception e){
			log.error("", e);
			this.descriptor.setErrorMessage(PluginErrors.constraint_error,"组件"+this.getPluginName()+"的jar文件读取有误");
		}finally{
			// Closed in finally so the jar is released even when an entry check throws; a failure
			// to close is only logged.
			if(zfile!=null){
				try {
					zfile.close();
				} catch (Exception e) {
					log.error("", e);
				}
			}
		}
	}
	
	/**
	 * Readme failures are only logged and leave the descriptor's error code untouched, so a bad
	 * readme does not make the plugin invalid.
	 */
	private void checkReadme(File jarFile,String jarResourceDir){
		InputStream in ;
		try {
			in = PluginHelper.getResourceFromJar(jarFile,
					jarResourceDir + "/README.TXT");
			String txt = com.mellerex.khala.common.utils.IOUtils.toString(in, "utf-8", true);
			this.descriptor.setReadMe(txt);
		} catch (Exception e) {
			log.error("",e);
		}
		
	}
	/**
	 * 把jar中的脚本资源登记到描述符
	 * @param jarFile
	 * @param zeName
	 */
	private void checkScript(File jarFile,String zeName){
		// A leading slash is added to the entry name for the lookup; when no URL is found, the
		// script is skipped and existScript stays as it was.
		URL url = PluginHelper.getResourceURLFromJar(jarFile, "/" + zeName);
		if(url!=null){
			this.descriptor.setExistScript(true);
			List<URL> scripts=this.descriptor.getScripts();
			scripts.add(url);
			this.descriptor.setScripts(scripts);
		}
		
	}
	/**
	 * The stream is closed by try-with-resources. Dependencies are replaced only when the pom
	 * yields a non-null map. Any exception, including one from Version.createVersion, is recorded
	 * as a pom error.
	 */
	private void checkDependencies(ZipFile zfile,ZipArchiveEntry ze){
		try (InputStream is = new BufferedInputStream(
						zfile.getInputStream(ze))) {
				POMUtils pomutil = new POMUtils(is, "utf-8");
				Map<String, String> dependences = pomutil.getDependences();
				
				ArrayList<PluginDependency> pluginDependences = new ArrayList<PluginDependency>();
				if (dependences != null) {
					for (String key : dependences.keySet()) {
						// Only artifacts with this prefix count as plugin dependencies:
						// "mellerex-khala-plugins-foo" becomes "foo".
						if (key.startsWith(PluginConfigConstants.PLUGIN_PREFIX)) {
							PluginDependency dependency = new PluginDependency(key
									.replace(PluginConfigConstants.PLUGIN_PREFIX, ""));
							String version = dependences.get(key);
							dependency.setPluginVersion(Version.createVersion(version));
							pluginDependences.add(dependency);
						}
					}
					this.descriptor.setDependencies(pluginDependences);
				}
		} catch (Exception e) {
			this.descriptor.setErrorMessage(PluginErrors.pom_error,"组件"+this.getPluginName()+"pom.xml文件读取有误");
			log.error("",e);
		}
	}
	
	
	private String getPluginsDirectory() {
		return FileUtils.toUNIXpath(this.getWebRoot()+PluginConfigConstants.RELATIVE_PLUGINS_DIRECTORY);
	}
	
	/**
	 * For example, "/srv/app/WEB-INF/plugins/foo.jar" gives "/srv/app"; a path without "/WEB-INF/"
	 * is returned whole, as an absolute path.
	 */
	private String getWebRoot(){
		File jarFile = new File(this.pluginPath);
		return FileUtils.toUNIXpath(jarFile.getAbsolutePath()).replaceFirst("/WEB-INF/.*", "");
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ descriptor.getJarName().hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PluginWrapper other = (PluginWrapper) obj;
		if (!descriptor.getJarName().equals(other.descriptor.getJarName()))
				return false;
		return true;
	}

	public void setPluginState(PluginState pluginState) {
		// A null state is ignored, so the current state is kept.
		if(pluginState!=null){
			this.pluginState = pluginState;
		}
		
	}

	public void setDescriptor(PluginDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public File getJarFile() {
		return jarFile;
	}

	
}
