/*
 * Extracts only the entries under itemDirPath from a zip or jar into a target directory, decoding
 * entry names with the given encoding. It returns the total bytes written and the number of files
 * written. Each output path is checked against the target directory first, and an entry resolving
 * outside it aborts the whole extraction.
 */
package com.mellerex.khala.core.controller.plugin.utils;

import com.mellerex.khala.common.utils.FileUtils;
import com.mellerex.khala.core.controller.plugin.context.constants.PluginConfigConstants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZipUtils {
	private static final Logger log = LoggerFactory.getLogger(ZipUtils.class);
	
	/**
	 * 把sZipFile 里面的指定的文件解压到 sToPath内
	 * @param sToPath 解压到目录
	 * @param sZipFile zip/jar文件
	 * @param fileNameEncoding 文件名编码
	 * @param itemDirPath 要解压内容在zip/jar中的目录
	 * @return TResult2<Long,Integer> 前面的是处理的总大小，后面的是处理的文件数
	 * @throws Exception
	 */
	public static TResult2<Long,Integer> unZip(String sToPath,File sZipFile, String fileNameEncoding,String itemDirPath) throws Exception {
		long size = 0;
		int fileNum = 0;
		sToPath = FileUtils.toUNIXpath(sToPath);
		itemDirPath = FileUtils.toUNIXpath(itemDirPath);
        // A blank target directory falls back to the archive's own parent directory.
        if (sToPath == null || "".equals(sToPath.trim())) {
            sToPath = sZipFile.getParent();
        }
        ZipFile zfile = new ZipFile(sZipFile,fileNameEncoding);
        Enumeration<ZipArchiveEntry> zList = zfile.getEntries();
        ZipArchiveEntry ze = null;
        byte[] buf = new byte[1024];
        while (zList.hasMoreElements()) {
            ze = zList.nextElement();
            if(!ze.getName().startsWith(itemDirPath)){
            	continue;
            }//只取要解压的文件
            // Maps the entry name onto a path relative to sToPath by replacing the first
            // occurrence of itemDirPath with FileUtils.getFileName(itemDirPath).
            String relativePath = ze.getName().replaceFirst(itemDirPath, FileUtils.getFileName(itemDirPath));
            // When the directory entry matches both itemDirPath plus "/" and the formatted
            // PLUGIN_JAR_RESOURCE_PREFIX, the local copy is deleted before its files are written,
            // so no stale files remain.
            if(ze.getName().equals(itemDirPath+"/") && ze.getName().equals(PluginConfigConstants.PLUGIN_JAR_RESOURCE_PREFIX.replace("%s", relativePath))){
            	delDir(sToPath +"/" + relativePath.replace("/", ""));//首先删除掉本地的相应目录
            }
            String path = FileUtils.getDirectoryPath(sToPath +"/" + relativePath);
            // Canonical paths resolve ".." and symbolic links, so an entry such as "../../x" is
            // rejected before anything is written for it.
            if (!isInsideDir(new File(sToPath), new File(path))) {
            	zfile.close();
            	throw new IOException("zip entry is outside of the target directory: " + ze.getName());
            }
            if (ze.isDirectory()) {
                FileUtils.makeDirectory(path);
            } else {
                // try-with-resources closes both streams for each entry; size counts the bytes
                // copied in 1024-byte reads.
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(path));
                        InputStream is = new BufferedInputStream(zfile.getInputStream(ze))) {
                    int readLen = 0;
                    while ((readLen = is.read(buf, 0, 1024)) != -1) {
                        os.write(buf, 0, readLen);
                        size += readLen;
                    }
                }
                fileNum++;
            }
        }
        zfile.close();
        return new TResult2<Long,Integer>(size,fileNum);
    }
	
	private static boolean isInsideDir(File dir, File target) throws IOException {
		String base = dir.getCanonicalPath();
		String p = target.getCanonicalPath();
		// The separator suffix stops sibling prefixes from passing: with base /opt/plugins,
		// /opt/plugins2/a is rejected, while /opt/plugins/a passes.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return p.equals(base) || p.startsWith(prefix);
	}
	
	/**
	 * Failures are logged and swallowed, so extraction continues over whatever files remain.
	 */
	public static void delDir(String dir){
		try {
			FileUtils.deleteDirectory(dir);
		} catch (Exception e) {
			e.printStackTrace();
			log.error("",e);
		}
	}
	
	public static void main(String[] args) throws Exception {
	}
}
