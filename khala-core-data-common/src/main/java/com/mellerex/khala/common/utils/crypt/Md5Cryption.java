/*
 * Computes a file's MD5 digest as lowercase hex, reading the file in 8 KB chunks rather than all
 * at once.
 */
package com.mellerex.khala.common.utils.crypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * @ClassName: Md5Cryption
 * @Description: 文件的 MD5 摘要
 */
public class Md5Cryption {

    public static String encrypt(File file) {
        MessageDigest md;
        try (InputStream in = new FileInputStream(file)) {
            md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                md.update(buf, 0, len);
            }
        } catch (Exception e) {
            throw new IllegalStateException("md5 of " + file + " failed", e);
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            // %02x keeps leading zeros and prints negative bytes as unsigned, so each byte gives
            // exactly two digits and the result is 32 characters long.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
