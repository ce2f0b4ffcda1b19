package com.cisco.iptplatform.cli;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a message XML file. It sorts its message elements into error, warning and info lists and
 * collects the properties file names the file refers to.
 */
public class cmdAPIParseMessages {
	
	private static Log  log = LogFactory.getLog(cmdAPIParseMessages.class);
	private static final String MESSAGE_TAG = "message";
	private static final String MESSAGE_KEY_ATTR = "key";
	private static final String MESSAGE_TYPE_ATTR = "type";
	private static final String MESSAGE_BASE_PROP_ATTR = "base-properties";
	
	// The properties elements and attribute names are case sensitive
	private static final String PROPERTIES_TAG = "properties";
	private static final String PROPERTIES_FILENAME_ATTR = "filename";
	
	private Document doc = null;
	private String msgFile;
	/**
	 * Built once and reused by every instance. A DocumentBuilder is not thread-safe, so
	 * constructing instances concurrently needs synchronisation from outside.
	 */
	private static DocumentBuilder builder = null;
	/**
	 * These lists are static, so every instance shares them and each parseMessages call adds to
	 * them. Nothing here clears them.
	 */
	private static ArrayList<cmdAPIPlatformMessage> errorMessages = new ArrayList<cmdAPIPlatformMessage>();
	private static ArrayList<cmdAPIPlatformMessage> warningMessages = new ArrayList<cmdAPIPlatformMessage>();
	private static ArrayList<cmdAPIPlatformMessage> infoMessages = new ArrayList<cmdAPIPlatformMessage>();
	private static ArrayList<String> propFiles = new ArrayList<String>();
	
	/**
	 * cmdAPIParseMessages
	 * 
	 * Initialize the instance variables and parse the message file and attributes
	 * 
	 * @param file  String
	 * 			The message file name with path.
	 */
	public cmdAPIParseMessages(String file) 
	{
		// Never throws. Any failure is logged and leaves doc null, so parseMessages adds nothing.
		// If setFeature fails, builder stays null and the next instance tries to build it again.
		try {
			msgFile = file;
			log.error( "Parsing message file [" + msgFile + "]" );
			// lazy instantiate of the document builder
			if( builder == null )
			{
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// do not resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				builder = factory.newDocumentBuilder();
			}
			doc = builder.parse(msgFile);
		} catch (Exception ex) {
			log.error( "The message file [" + msgFile + "] could not be loaded", ex);			
		}
	}

	/**
	 * parseMessages
	 * 
	 * This method parses the message content and attributes
	 * and updates the appropriate array list of messages.
	 *         <internal-messages>
     *				<message key="error.message.message1" type="internal.message.error" base-properties="system-messages.properties">
     *					Message1 - Paramater1 "{0}" Parameter2 "{1}" Parameter3 "{2}"
     *				</message>
     *				<message key="warning.message.message1" type="internal.message.warning" base-properties="system-messages.properties">
     *					Warning Message1 
     *				</message>
     *				<message key="internal.message.info" type="internal.message.info" base-properties="system-messages.properties">
     *					Info Message1 
     *				</message>
     *         </internal-messages>
	 *         <properties filename="platform-messages.properties" />
	 *             
	 * @return boolean
	 * 			true 	If any messages are held.
	 * 			false 	If no messages are held.
	 */
    public boolean parseMessages()	 
    {
    	try {
			if( doc != null )
			{
				// parse the messages and create the message objects 
				// The document should conform to the schema
				NodeList messages = doc.getElementsByTagName(MESSAGE_TAG);
				Element msgElem = null;
				cmdAPIPlatformMessage platformMsg = null;
		        String msgKey = "";
		        String msgType = "";
		        String msgPropFile = "";
				// getElementsByTagName searches the whole document, so message elements at any
				// depth are included, in document order.
				for(int i = 0; i < messages.getLength(); i++)
		        {
		        	// Create the form message bean and add it to the list of messages
					msgElem = (Element)messages.item(i);
					msgKey = msgElem.getAttribute(MESSAGE_KEY_ATTR);
					msgType = msgElem.getAttribute(MESSAGE_TYPE_ATTR);
					// A missing attribute reads as "". The message constructor turns an unknown or
					// empty type into error.
					msgPropFile = msgElem.getAttribute(MESSAGE_BASE_PROP_ATTR);
					platformMsg = new cmdAPIPlatformMessage(msgKey, msgType, msgPropFile);
					
					// Add it to the appropriate message list based on message type
					if( cmdAPIPlatformMessage.MESSAGE_ERROR.equals(msgType) )
						errorMessages.add(platformMsg);
					else if( cmdAPIPlatformMessage.MESSAGE_WARNING.equals(msgType) )
						warningMessages.add(platformMsg);
					else
						infoMessages.add(platformMsg);

		        }
				
				// parse the message element for message properties file names
				// multiple message properties files could needed to be set for the page
				// <properties filename="${message.properties}" /> 
		        NodeList messageProps = doc.getElementsByTagName(PROPERTIES_TAG);				
				Element propFileElem = null;
				String propFilename = "";
				for(int i = 0; i < messageProps.getLength(); i++)
		        {
					propFileElem = (Element)messageProps.item(i);
					propFilename = propFileElem.getAttribute(PROPERTIES_FILENAME_ATTR);
					log.error( "The message file referencs properties file [" + propFilename + "]" );
					// Empty filenames are skipped, but duplicates are kept.
					if( propFilename != null && propFilename.length() > 0 )
						propFiles.add(propFilename);
		        }
			}
		} catch (Exception ex) {
			log.error( "The message file [" + msgFile + "] could not be parsed", ex);			
		}
		
		// Counts every shared list, so this can be true even when this file failed to load.
		return hasMessages();
	}

	public ArrayList<cmdAPIPlatformMessage> getErrorMessages() {
		return errorMessages;
	}

	public ArrayList<cmdAPIPlatformMessage> getWarningMessages() {
		return warningMessages;
	}

	public ArrayList<cmdAPIPlatformMessage> getInfoMessages() {
		return infoMessages;
	}
	
	public ArrayList<String> getMessageProperties() {
		return propFiles;
	}
	
	/**
	 * basedir is prefixed as given, so it must end with a separator. "conf/" with a.properties and
	 * b.properties gives "conf/a.properties conf/b.properties ", with a trailing space. With no
	 * files it gives "".
	 */
	public String getMessagePropertiesString(String basedir) {
		StringBuffer result = new StringBuffer();
		for( String propFile : propFiles )
		{
			result.append(basedir);
			result.append(propFile);
			result.append(" ");
		}
		return result.toString();
	}
	
	public boolean hasMessages() {
		return ( errorMessages.size() > 0 || warningMessages.size() >0 || infoMessages.size() >0 );
	}	
}
