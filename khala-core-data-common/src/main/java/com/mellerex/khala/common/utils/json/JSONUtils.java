package com.mellerex.khala.common.utils.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * @ClassName: JSONUtils
 * @Description: JSON 序列化工具
 */
public class JSONUtils {

    public static String toJsonString(Object obj) {
        return JSON.toJSONString(obj);
    }

    /**
     * @Description: 日期按 yyyy-MM-dd HH:mm:ss 输出
     */
    public static String objectToDateFormatJson(Object obj) {
        return JSON.toJSONString(obj, SerializerFeature.WriteDateUseDateFormat);
    }
}
