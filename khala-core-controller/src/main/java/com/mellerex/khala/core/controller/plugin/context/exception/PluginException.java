/*
 * Unchecked exception for plugin handling failures; ServerUtils catches it when PluginHelper holds
 * no manager.
 */
package com.mellerex.khala.core.controller.plugin.context.exception;

/**
 * @ClassName: PluginException
 * @Description: 插件处理异常
 */
public class PluginException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public PluginException(String message) {
        super(message);
    }
}
