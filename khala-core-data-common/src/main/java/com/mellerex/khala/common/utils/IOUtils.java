/*
 * Reads a whole stream into a string in the given charset.
 */
package com.mellerex.khala.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @ClassName: IOUtils
 * @Description: 流读取工具
 */
public class IOUtils {

    /**
     * @Description: 按字符集读出流的全部内容，close 为 true 时读完关闭流
     */
    public static String toString(InputStream in, String charset, boolean close) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The bytes are gathered in 4096-byte reads and decoded only once at the end, so a
            // multi-byte character split across two reads stays whole.
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return new String(out.toByteArray(), charset);
        } finally {
            // The close happens in finally, so it also runs when reading or decoding throws; with
            // close false the caller keeps ownership of the stream.
            if (close) {
                in.close();
            }
        }
    }
}
