package com.mellerex.khala.core.controller.plugin.utils;

import java.io.File;
import java.io.FileFilter;

/**
 * File filter on the end of the file name, ignoring case.
 */
public class ExtensionFileFilter implements FileFilter {

    private String extension;

    public ExtensionFileFilter(String extension) {
        this.extension = extension.toUpperCase();
    }

    @Override
    public boolean accept(File file) {
        return file.getName().toUpperCase().endsWith(extension);
    }
}
