package com.mellerex.khala.core.controller.plugin.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Parses an XML stream into a DOM document and looks elements up by name.
 */
public class ReadXML {

	private InputStream inputStream;
	private Document document;

	public ReadXML(InputStream inputStream, String charset, boolean namespaceAware) throws Exception {
		this.inputStream = inputStream;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(namespaceAware);
		document = factory.newDocumentBuilder().parse(new InputSource(new InputStreamReader(inputStream, charset)));
	}

	/**
	 * A plain name gives every element of that name. "project > version" gives the version
	 * elements that are children of a project element.
	 */
	public NodeList getNodeListByTagName(String name) throws Exception {
		String path = "//" + name.trim().replaceAll("\\s*>\\s*", "/");
		return (NodeList) XPathFactory.newInstance().newXPath().evaluate(path, document, XPathConstants.NODESET);
	}

	public void Close() throws IOException {
		inputStream.close();
	}
}
