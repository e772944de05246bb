/*
 * Static file helpers. They normalise path separators, delete or create folder trees, move files,
 * and filter a folder's files by glob or regex. They also read and write text by charset and split
 * a path into its name. Each method works on its own, and none keeps state.
 */
package com.mellerex.khala.common.utils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.PathMatcher;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * @ClassName: FileUtils
 * @Description: 文件与目录操作工具
 */
public class FileUtils {

    /**
     * @Description: 把路径中的反斜杠统一为 /
     */
    public static String toUNIXpath(String path) {
        // null passes through, so the result is null only for a null path.
        return path == null ? null : path.replace('\\', '/');
    }

    /**
     * @Description: 删除目录及其下所有文件
     */
    public static void deleteDirectory(String dir) throws IOException {
        delete(new File(dir));
    }

    /**
     * Depth-first: children are deleted before their folder, because a non-empty folder cannot be
     * removed. listFiles returns null for a plain file or a missing path, which ends the
     * recursion.
     */
    private static void delete(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // deleteIfExists makes a missing file a no-op rather than an error.
        Files.deleteIfExists(file.toPath());
    }

    /**
     * @Description: 创建目录，连同不存在的上级目录
     */
    public static boolean makeDirectory(String dir) {
        File file = new File(dir);
        // An existing folder gives true without any work. It gives false if mkdirs fails, for
        // example because a plain file already holds the path.
        return file.isDirectory() || file.mkdirs();
    }

    public static void moveFile(File src, File dest) throws IOException {
        // An existing file at dest is overwritten.
        Files.move(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * @Description: 列出目录下文件名与通配符（如 a-*.jar）匹配的文件
     */
    public static File[] listFilesByWildcard(File dir, String glob) {
        // The glob is matched against the file name only, so "a-*.jar" matches "a-1.0.jar" in any
        // folder. Folders are skipped; the result is null if dir is not a readable folder.
        final PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + glob);
        return dir.listFiles(new FileFilter() {
            public boolean accept(File f) {
                return f.isFile() && matcher.matches(f.toPath().getFileName());
            }
        });
    }

    /**
     * @Description: 列出目录下文件名与正则表达式匹配的文件
     */
    public static File[] listFilesByReg(File dir, final String regex) {
        return dir.listFiles(new FileFilter() {
            public boolean accept(File f) {
                // String.matches needs the whole name to match: ".*\.jar" accepts "x.jar", while
                // "jar" accepts only a file named exactly "jar".
                return f.isFile() && f.getName().matches(regex);
            }
        });
    }

    public static List<String> readLines(File file, String charset) throws IOException {
        // An unknown charset name throws before the file is read.
        return Files.readAllLines(file.toPath(), Charset.forName(charset));
    }

    public static void writeLines(Collection<?> lines, File file) throws IOException {
        List<String> list = new ArrayList<String>();
        for (Object line : lines) {
            // String.valueOf writes null elements as the text "null" instead of failing.
            list.add(String.valueOf(line));
        }
        // Always written as UTF-8, whatever charset was used to read; the file is created or
        // truncated.
        Files.write(file.toPath(), list, Charset.forName("UTF-8"));
    }

    public static String readTxt(InputStream in, String charset) throws IOException {
        // The stream is always closed after reading.
        return IOUtils.toString(in, charset, true);
    }

    /**
     * @Description: 路径的最后一段
     */
    public static String getFileName(String path) {
        // Backslashes are turned into slashes first, so "a\b.txt" gives "b.txt". A trailing slash
        // is dropped, so "a/b/" gives "b". A path with no slash is returned whole.
        String p = toUNIXpath(path);
        if (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /**
     * @Description: 创建路径的各级上级目录，返回路径本身
     */
    public static String getDirectoryPath(String path) {
        // Creating the parent folders is a side effect; the mkdirs result is ignored, and the path
        // comes back unchanged.
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return path;
    }
}
