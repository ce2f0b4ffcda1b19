package com.cisco.iptplatform.cli;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Class for parsing the result of a platform command
 */
public class cmdAPIParseResult {
	
	private static Log  log = LogFactory.getLog(cmdAPIParseResult.class);
	private static final String RESULT_TAG = "result";
	private static final String RESULT_SUCCESS = "ok";
	// Missing or empty result is an error since the result tag is a required element
	private static final String DESCRIPTION_TAG = "description";
	private static final String KEY_TAG = "keytag";
	
	private Document doc = null;
	private String resultsFile;
	/**
	 * Built once and shared by every instance. A DocumentBuilder is not thread-safe.
	 */
	private static DocumentBuilder builder = null;

	/**
	 * cmdAPIParseResult
	 * 
	 * Initialize the instance variables and parse the result file
	 * 
	 * @param file  String
	 * 			The results file name with path.
	 */
	public cmdAPIParseResult(String file) 
	{
		// Load failures are logged, not thrown. doc stays null and every getter then returns "".
		try {
			resultsFile = file;
			// lazy instantiate of the document builder
			if( builder == null )
			{
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// do not resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				builder = factory.newDocumentBuilder();
			}
			doc = builder.parse(resultsFile);
		} catch (Exception ex) {
			log.error( "The results file [" + resultsFile + "] could not be loaded", ex);			
		}
	}
	
	/**
	 * getTagValue
	 * 
	 * The private getter to get the value of an XML element
	 * 
	 * @param tagName  String
	 * 			The XML element name
	 *             
	 * @return String
	 * 			String value of the element.
	 * 			empty string if the tag is not available.
	 */
	private String getTagValue(String tagName) 
	{
		String result = "";
		if( doc != null )
		{
			try {
				// Only the first element with this name anywhere in the document is read.
				NodeList nodeList = doc.getElementsByTagName(tagName);
				if( nodeList.getLength() > 0 )
					result = nodeList.item(0).getFirstChild().getTextContent();
			} catch( Exception ex) {
				log.error("The value of [" + tagName + "] not available", ex);
				
			}
		}
		log.info("The value of [" + tagName + "] = [" + result + "]");
		return result;
	}
	
	/**
	 * getResult
	 * 
	 * The public getter which gets the value of the XML result element
	 * 
	 * @return String
	 * 			String value of the result.
	 * 			empty string if the tag is not available.
	 */
	public String getResult()
	{
		return getTagValue(RESULT_TAG);
	}
	
	/**
	 * getDescription
	 * 
	 * The public getter which gets the value of the XML description element
	 * 
	 * @return String
	 * 			String value of the description.
	 * 			empty string if the tag is not available.
	 */
	public String getDescription()
	{
		return getTagValue(DESCRIPTION_TAG);
	}
	
	/**
	 * getKey
	 * 
	 * The public getter which gets the value of the XML key element
	 * 
	 * @return String
	 * 			String value of the key.
	 * 			empty string if the tag is not available.
	 */
	public String getKey()
	{
		return getTagValue(KEY_TAG);
	}
	
	public boolean isSuccess()
	{
		// The comparison ignores case, so "OK" passes. Surrounding whitespace fails because the
		// value is not trimmed, and a missing result ("") fails too.
		return RESULT_SUCCESS.equalsIgnoreCase(getResult());
	}
}
