package com.mellerex.khala.core.controller.plugin.context.constants;

/**
 * @ClassName: PluginErrors
 * @Description: 自定义插件错误类型
 */
public class PluginErrors {

    /**
     * @Fields consistent_error : 一致性错误
     */
    public static int consistent_error = 1;

    /**
     * @Fields constraint_error : 约束错误
     */
    public static int constraint_error = 2;

    /**
     * @Fields conflict_error : 冲突错误
     */
    public static int conflict_error = 3;

    /**
     * @Fields deleted_error : 已删除的jar包
     */
    public static int deleted_error = 4;

    /**
     * @Fields dependences_error : 依赖错误
     */
    public static int dependences_error = 5;

    /**
     * @Fields pom_error : pom错误
     */
    public static int pom_error = 6;

    /**
     * @Fields other_error : 其他错误
     */
    public static int other_error = 99;

    /**
     * @Fields no : 无错误
     */
    public static int no = 0;

}
