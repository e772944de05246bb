package com.mellerex.khala.core.controller.plugin.context.entity;

import com.mellerex.khala.core.controller.plugin.utils.PluginHelper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: PluginDescriptor
 * @Description: 插件描述器
 */
public class PluginDescriptor {

    /**
     * @Fields jarName : jar包名
     */
    private String jarName;

    /**
     * @Fields pluginName : 插件名
     */
    private String pluginName;

    /**
     * @Fields version : 插件版本信息
     */
    private Version version;

    /**
     * @Fields pluginDescription : 插件描述
     */
    private String pluginDescription;

    /**
     * @Fields consistendIdentity : 一致性验证
     */
    private String consistendIdentity;

    /**
     * @Fields readMe : readme内容
     */
    private String readMe;

    /**
     * @Fields hasInterceptor : 是否有拦截器
     */
    private boolean hasInterceptor = false;

    /**
     * @Fields interceptors : 拦截器
     */
    private List<String> interceptors = new ArrayList<String>();

    /**
     * @Fields isExistScript : 是否有脚本
     */
    private boolean isExistScript = false;

    /**
     * @Fields scripts : 脚本URL
     */
    private List<URL> scripts = new ArrayList<>();

    /**
     * @Fields errorCode : 错误码
     */
    private int errorCode;

    /**
     * @Fields errorMessage : 错误提示信息
     */
    private String errorMessage;

    /**
     * @Fields dependencies : 依赖的插件包
     */
    private List<PluginDependency> dependencies = new ArrayList<>();

    /**
     * @Fields beDependencies : 被依赖的插件包
     */
    private List<PluginDependency> beDependencies = new ArrayList<>();

    /**
     * @Description: 无参构造函数
     */
    public PluginDescriptor() {
    }

    /**
     * @Description: 有参构造函数，从jar包名解析插件名和版本
     * @param jarName
     */
    public PluginDescriptor(String jarName) {
        // Name and version are both derived from the raw jarName by PluginHelper. All other fields
        // keep their defaults, including errorCode 0 and a null errorMessage.
        this.setPluginName(PluginHelper.getPluginName(jarName));
        this.setVersion(PluginHelper.getVersion(jarName));
        this.setJarName(jarName);
    }

    /**
     * @Title: getJarName
     * @Description: 获取jar包名称
     * @return the jarName
     */
    public String getJarName() {
        return jarName;
    }

    /**
     * @Title: setJarName
     * @Description: 设置jar包名称
     * @param jarName the jarName to set
     */
    public void setJarName(String jarName) {
        this.jarName = jarName;
    }

    /**
     * @Title: getPluginName
     * @Description: 获取插件名称
     * @return the pluginName
     */
    public String getPluginName() {
        return pluginName;
    }

    /**
     * @Title: setPluginName
     * @Description: 设置插件名称
     * @param pluginName the pluginName to set
     */
    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    /**
     * @Title: getVersion
     * @Description: 获取插件版本
     * @return the version
     */
    public Version getVersion() {
        return version;
    }

    /**
     * @Title: setVersion
     * @Description: 设置插件版本
     * @param version the version to set
     */
    public void setVersion(Version version) {
        this.version = version;
    }

    /**
     * The getter is public, but the setter below is package-private, so only classes in this
     * package can set the description.
     */
    public String getPluginDescription() {
        return pluginDescription;
    }

    /**
     * @Title: setPluginDescription
     * @Description: 设置描述
     */
    void setPluginDescription(String description) {
        this.pluginDescription = description;
    }

    /**
     * @Title: addErrorMessage
     * @Description: 添加错误信息
     * @param errorMessage
     */
    public void addErrorMessage(String errorMessage) {
        // Appends without touching errorCode. Example: after setErrorMessage(5, "a"),
        // addErrorMessage("b") gives "a", a line separator, then ";b". If no message was set yet,
        // the result starts with "null;".
        this.errorMessage += ";" + errorMessage;
    }

    /**
     * @Title: setErrorMessage
     * @Description: 设置错误码和错误信息
     * @param errorCode
     * @param errorMessage
     */
    public void setErrorMessage(int errorCode, String errorMessage) {
        // This form always appends the platform line separator. The single-argument setter stores
        // the text as given and leaves errorCode unchanged.
        this.errorCode = errorCode;
        this.errorMessage = errorMessage + System.getProperty("line.separator");
    }

    /**
     * @Title: isExistScript
     * @Description: 判断脚本是否存在
     * @return
     */
    public boolean isExistScript() {
        return isExistScript;
    }

    /**
     * @Title: isHasInterceptor
     * @Description: 判断是否有拦截器
     * @return
     */
    public boolean isHasInterceptor() {
        return hasInterceptor;
    }

    /**
     * @Title: getDependencies
     * @Description: 返回依赖信息
     * @return
     */
    public List<PluginDependency> getDependencies() {
        // Returns the live list, so callers that add or remove entries change this descriptor
        // directly.
        return dependencies;
    }

    /**
     * @Title: getBeDependencies
     * @Description: 返回被其他插件依赖的信息
     * @return
     */
    public List<PluginDependency> getBeDependencies() {
        return beDependencies;
    }

    /**
     * @Title: getErrorCode
     * @Description: 获取错误码
     * @return the errorCode
     */
    public int getErrorCode() {
        // Defaults to 0, which equals PluginErrors.no, so a fresh descriptor reads as having no
        // error.
        return errorCode;
    }

    /**
     * @Title: setErrorCode
     * @Description: 设置错误码
     * @param errorCode the errorCode to set
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * @Title: getConsistendIdentity
     * @Description: 获取依赖包一致性信息
     * @return
     */
    public String getConsistendIdentity() {
        return consistendIdentity;
    }

    /**
     * @Title: setConsistendIdentity
     * @Description: 设置依赖包一致性信息
     * @param consistendIdentity
     */
    public void setConsistendIdentity(String consistendIdentity) {
        this.consistendIdentity = consistendIdentity;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * @Title: setErrorMessage
     * @Description: 设置 errorMessage
     * @param errorMessage the errorMessage to set
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * @Title: setHasInterceptor
     * @Description: 设置 hasInterceptor
     * @param hasInterceptor the hasInterceptor to set
     */
    public void setHasInterceptor(boolean hasInterceptor) {
        this.hasInterceptor = hasInterceptor;
    }

    /**
     * @Title: setExistScript
     * @Description: 设置 existScript
     * @param existScript the existScript to set
     */
    public void setExistScript(boolean existScript) {
        // Independent of the scripts list: adding scripts does not set this flag, and setting it
        // does not add scripts.
        this.isExistScript = existScript;
    }

    /**
     * @Title: setDependencies
     * @Description: 设置 dependencies
     * @param dependencies the dependencies to set
     */
    public void setDependencies(List<PluginDependency> dependencies) {
        // Stores the given list itself. Passing null makes getDependencies return null instead of
        // an empty list.
        this.dependencies = dependencies;
    }

    /**
     * @Title: setBeDependencies
     * @Description: 设置 beDependencies
     * @param beDependencies the beDependencies to set
     */
    public void setBeDependencies(List<PluginDependency> beDependencies) {
        this.beDependencies = beDependencies;
    }

    /**
     * @Title: getScripts
     * @Description: 返回脚本路径
     * @return the scripts
     */
    public List<URL> getScripts() {
        // Returns the live list; callers modifying it modify this descriptor.
        return scripts;
    }

    /**
     * @Title: setScripts
     * @Description: 设置 scripts
     * @param scripts the scripts to set
     */
    public void setScripts(List<URL> scripts) {
        this.scripts = scripts;
    }

    /**
     * @Title: getReadMe
     * @Description: 获取 readMe
     * @return the readMe
     */
    public String getReadMe() {
        return readMe;
    }

    /**
     * @Title: setReadMe
     * @Description: 设置 readMe
     * @param readMe the readMe to set
     */
    public void setReadMe(String readMe) {
        this.readMe = readMe;
    }

    /**
     * @Title: addInterceptor
     * @Description: 添加拦截器
     * @param interceptor the interceptor to add
     */
    public void addInterceptor(String interceptor) {
        // Does not set hasInterceptor; that flag must be set separately with setHasInterceptor.
        this.interceptors.add(interceptor);
    }

    /**
     * @Title: getInterceptors
     * @Description: 获取拦截器集合
     */
    public List<String> getInterceptors() {
        // Returns the live list, not a copy.
        return this.interceptors;
    }

    @Override
    public String toString() {
        // Includes each dependency through PluginDependency.toString, so the output grows with the
        // dependency count.
        return "PluginDescriptor [pluginName=" + pluginName + ", version=" + version + ", dependencies=" + dependencies + "]";
    }

}
