/*
 * Regex replace where a callback decides each replacement from one capture group.
 */
package com.mellerex.khala.core.controller.plugin.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtilsExt {
	public static String replaceAll(String src,String regex,int handleGroupIndex,GroupHandler hander){
		// Null or blank input returns "" without calling the handler.
		if(src == null || src.trim().length() == 0){
			return "";
		}
		Matcher m = Pattern.compile(regex).matcher(src);
		StringBuffer sbuf = new StringBuffer(); 
		while(m.find()){
			String value = m.group(handleGroupIndex);
			String handledStr = hander.handler(value);
			if(handledStr != null){
				// quoteReplacement keeps $ and \ literal. A null from the handler puts the whole
				// match back, so "a${x}b" with x mapped to "1" gives "a1b", and with no mapping
				// stays "a${x}b".
				m.appendReplacement(sbuf, Matcher.quoteReplacement(handledStr)); 
			}else{
				m.appendReplacement(sbuf, Matcher.quoteReplacement(m.group()));//不变
			}
		}
		//把最终未匹配的内容也放到buffer中
		m.appendTail(sbuf); 
		return sbuf.toString();
	}
	
	public static interface GroupHandler{
		/**
		 * 返回一个null表示不需要处理并原样返回出来，只有返回非null才会替换
		 * @param groupStr
		 * @return 处理后的字符串
		 */
		public String handler(String groupStr);
	}
}
