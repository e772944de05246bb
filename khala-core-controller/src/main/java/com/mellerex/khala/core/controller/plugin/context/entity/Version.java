package com.mellerex.khala.core.controller.plugin.context.entity;

/**
 * @ClassName: Version
 * @Description: 插件版本，保留创建时的版本文本
 */
public class Version {

    /**
     * @Fields ZERO : 无法从jar包名解析版本时使用的版本
     */
    public static final Version ZERO = new Version("0");

    private final String version;

    private Version(String version) {
        this.version = version;
    }

    /**
     * @Title: createVersion
     * @Description: 由版本文本创建版本
     * @param version
     * @return
     */
    public static Version createVersion(String version) {
        return new Version(version);
    }

    @Override
    public String toString() {
        return version;
    }
}
