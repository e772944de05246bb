/*
 * Reads a Maven pom.xml through ReadXML and builds three maps: properties, dependency artifactId
 * to version, and artifactId to groupId. Properties are collected first because dependency values
 * are resolved against them, turning ${name} into the property value. The reader is closed at the
 * end of the constructor, so all parsing happens there and the getters only return the filled
 * maps.
 */
package com.mellerex.khala.core.controller.plugin.utils;

import com.mellerex.khala.common.utils.json.JSONUtils;
import com.mellerex.khala.common.utils.type.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class POMUtils {
	
	private ReadXML readXml;
	private final Map<String, String> pros = new HashMap<String, String>();
	private Map<String, String> dependences = new HashMap<String, String>();
	private Map<String, String> groupIds = new HashMap<String, String>();
	
	public Map<String, String> getPros() {
		return pros;
	}
	public Map<String, String> getDependences() {
		return dependences;
	}
	public Map<String, String> getGroupIds(){
		return groupIds;
	}
	
	/**
	 * readXml is closed in finally, so a parse failure still releases the input, and the exception
	 * goes to the caller.
	 */
	public POMUtils(InputStream inputStream,String charset) throws Exception{
		try {
			readXml = new ReadXML(inputStream,charset,false);
			propertiesHandler();
			dependencesHander();
		}finally{
			if(readXml != null){
				readXml.Close();
			}
		}
	}
	
	private void propertiesHandler() throws Exception{
		NodeList list = null;
		
		// The version child of each parent element becomes project.parent.version.
		list = readXml.getNodeListByTagName("parent");
		for(int i=0;i<list.getLength();i++){
			Node el = list.item(i);
			if(el.getNodeType() != Node.ELEMENT_NODE || el.getChildNodes().getLength() <=0){
				continue;
			}
			for(int n=0; n<el.getChildNodes().getLength(); n++){
				Node chNode = el.getChildNodes().item(n);
				if(chNode.getNodeType() != Node.ELEMENT_NODE){//判断是否为节点
					continue;
				}
				Element pel = (Element)chNode;
				String name = StringUtils.trimToEmpty(pel.getNodeName());
				if(name.isEmpty()){
					continue;
				}
				if("version".equals(name)){
					String value = StringUtils.trimToEmpty(pel.getTextContent());
					pros.put("project.parent.version", value);
					
					// project.version takes the project's own version if present and not blank,
					// otherwise it falls back to the parent version.
					NodeList versions = readXml.getNodeListByTagName("project > version");
					Node version =  versions.item(0);
					if(version != null && StringUtils.isNotBlank(version.getTextContent())){
						pros.put("project.version", StringUtils.trimToEmpty(version.getTextContent()));
					}else{
						pros.put("project.version", value);
					}
				}
			}
		}
		
		// Each child element of a properties block is stored as name to trimmed text. This runs
		// after the parent step, so a property named project.version overrides the value set
		// above, and later duplicates overwrite earlier ones.
		list = readXml.getNodeListByTagName("properties");
		for(int i=0;i<list.getLength();i++){
			Node el = list.item(i);
			if(el.getNodeType() != Node.ELEMENT_NODE || el.getChildNodes().getLength() <=0){
				continue;
			}
			for(int n=0; n<el.getChildNodes().getLength(); n++){
				Node chNode = el.getChildNodes().item(n);
				if(chNode.getNodeType() != Node.ELEMENT_NODE){//判断是否为节点
					continue;
				}
				Element pel = (Element)chNode;
				String name = StringUtils.trimToEmpty(pel.getNodeName());
				if(name.isEmpty()){
					continue;
				}
				String value = StringUtils.trimToEmpty(pel.getTextContent());
				pros.put(name, value);
			}
		}
	}
	
	/**
	 * Collects only dependency elements whose direct parent is named dependencies. An entry
	 * without an artifactId is skipped, a missing version stays empty, and a repeated artifactId
	 * overwrites the earlier entry in both maps.
	 */
	private void dependencesHander() throws Exception{
		NodeList list = readXml.getNodeListByTagName("dependency");
		for(int i=0;i<list.getLength();i++){
			Node el = list.item(i);
			//只处理dependencies下的
			if(el.getNodeType() != Node.ELEMENT_NODE || !el.getParentNode().getNodeName().equals("dependencies") || el.getChildNodes().getLength() <=0){
				continue;
			}
			String artifactId = "";
			String version = "";
			String groupId = "";
			for(int n=0; n<el.getChildNodes().getLength(); n++){
				Node pel = el.getChildNodes().item(n);
				if(pel.getNodeType() != Node.ELEMENT_NODE){//判断是否为节点
					continue;
				}
				String value = StringUtils.trimToEmpty(pel.getTextContent());
				if(pel.getNodeName().equals("artifactId")){
					artifactId = value;
					if(!value.isEmpty()){
						artifactId = handerValue(artifactId);
					}
				}else if(pel.getNodeName().equals("version")){
					version = value;
					version = handerValue(version);
				}else if(pel.getNodeName().equals("groupId")){
					groupId = value;
				}
			}
			if(!artifactId.isEmpty()){
				dependences.put(artifactId, version);
				groupIds.put(artifactId, groupId);
			}
		}
	}
	
	/**
	 * Replaces each ${key} with the trimmed key's value from pros, and leaves unknown keys as
	 * written. Example: with spring.version=4.3.0, "${spring.version}" becomes "4.3.0" and
	 * "${other}" stays "${other}". Blank input returns "".
	 */
	private String handerValue(String value){
		return StringUtilsExt.replaceAll(value, "\\$\\{(.*?)\\}", 1, new StringUtilsExt.GroupHandler() {
			@Override
			public String handler(String groupStr) {
				groupStr = StringUtils.trimToEmpty(groupStr);
				if(pros.containsKey(groupStr)){
					return pros.get(groupStr);
				}else{
					return null;
				}
			}
		});
	}
	
	public static void main(String[] args) throws Exception {
		POMUtils pu = new POMUtils(new FileInputStream(new File("D:/workspace/luna/khala-plugins/khala-plugins-sysmgr/pom.xml")),"utf-8");
		Map<String, String> ds = pu.getDependences();
		System.out.println(JSONUtils.toJsonString(ds));
	} 
}
