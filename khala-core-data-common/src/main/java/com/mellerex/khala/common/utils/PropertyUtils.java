/*
 * Loads a properties stream in the given charset into a plain string map, and closes the stream in
 * every case, so the caller must not reuse it.
 */
package com.mellerex.khala.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * @ClassName: PropertyUtils
 * @Description: 读取 properties 文件
 */
public class PropertyUtils {

    public static Map<String, String> loadAsMap(InputStream in, String charset) throws IOException {
        Properties props = new Properties();
        try {
            // An unknown charset name throws here, and the finally block still closes the stream.
            props.load(new InputStreamReader(in, charset));
        } finally {
            in.close();
        }
        Map<String, String> map = new HashMap<String, String>();
        for (String name : props.stringPropertyNames()) {
            map.put(name, props.getProperty(name));
        }
        return map;
    }
}
