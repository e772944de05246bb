/*
 * Loads /conf/plugin.properties from the classpath as UTF-8 into a static map when the class
 * initializes; get returns null for unknown keys or when loading failed.
 */
package com.mellerex.khala.core.controller.plugin.utils;

import com.mellerex.khala.common.utils.PropertyUtils;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigUtils {
	private static String config = "plugin.properties";
	private static Logger log = LoggerFactory.getLogger(ConfigUtils.class);
	
	
	/**
	 * Must stay above the instance field: static initializers run top to bottom, so this map is
	 * set first and then replaced by the constructor.
	 */
	private static Map<String, String> map = new HashMap<String,String>();
	
	 
	private ConfigUtils(){
		try {
			map = PropertyUtils.loadAsMap(ConfigUtils.class.getResourceAsStream("/conf/"+config),"utf-8");
		} catch (Exception e) {
			log.error("/conf/"+config+"没有找到！",e);
		}
		
	};
	
	// 类加载时创建实例以读取配置
	private static ConfigUtils instance = new ConfigUtils();
	public static String get(String key){
		return map.get(key);
	}

}
