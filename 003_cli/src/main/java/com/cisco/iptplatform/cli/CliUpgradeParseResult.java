/*
 * Parses an upgrade result XML file when the object is built and reads text values from elements
 * directly under its root. One DocumentBuilder is shared by all instances and created on first use
 * with external entities, external DTD loading and XInclude turned off. Parse failures are only
 * logged, leaving doc null, and getTagValue then returns "".
 */
package com.cisco.iptplatform.cli;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class CliUpgradeParseResult {

	private Document doc = null;
	private String fileName;
	private static Logger log = Logger.getLogger(CliUpgradeParseResult.class);
	/**
	 * Static, so the parser settings are applied once and reused by every later instance.
	 */
	private  static DocumentBuilder builder = null;
	
	public CliUpgradeParseResult(String file) {
		try {
			fileName = file;
			if (builder == null) {
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				// no external entities or DTDs are resolved
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				factory.setXIncludeAware(false);
				factory.setExpandEntityReferences(false);
				builder = factory.newDocumentBuilder();
			}
			doc = builder.parse(fileName);

		} catch (Exception e) {
			log.error("Error in upgrade parse result ",e);
		}
	}

	
	
	/**
	 * Looks only at direct children of the root and takes the first element with an exactly
	 * matching tag. Example: for <r><status>OK</status></r>, "status" gives "OK". A missing tag,
	 * an empty element or a null doc yields "".
	 */
	public String getTagValue(String tagName) {
		Node value = null;
		try {
			Element root = doc.getDocumentElement();
			NodeList nodeList = root.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = (Node) nodeList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE)
					if (((Element) node).getTagName().equals(tagName)) {
						log.debug("found " + tagName);
						value = node.getFirstChild();
						break;
					}
			}

			if (value == null)
					return "";
		} catch (Exception e) {
			log.debug("Error in upgrade result ",e);
			return "";
		}

		return ((Text) value).getData();
	}
}
