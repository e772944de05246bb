/*
 * Accepts files by the .JAR extension through the parent extension filter.
 */
package com.mellerex.khala.core.controller.plugin.utils;

public class JarFileFilter extends ExtensionFileFilter {

    private static final String JAR_EXTENSION = ".JAR";

    public JarFileFilter() {
        super(JAR_EXTENSION);
    }
    
}
