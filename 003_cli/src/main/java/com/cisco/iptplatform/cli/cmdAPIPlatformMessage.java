/*
 * Holds one message entry (key, type, parameters and properties file name) and repairs bad input
 * as it is built. All three short constructors route to the four-argument one, where null values
 * keep the field defaults and any type outside the three known constants is replaced by the error
 * type. The is* checks compare the stored type, so exactly one of them is true for every instance.
 */
package com.cisco.iptplatform.cli;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmdAPIPlatformMessage {
	
	private static Log log = LogFactory.getLog(cmdAPIPlatformMessage.class);
	
	// Defaults if message is invalid
	private String messageKey = "internal.message.default";
	public static final String MESSAGE_DEFAULT = "internal.message.default";
	/**
	 * Error is the fallback type, so a message with a missing or misspelled type is still
	 * reported, as an error.
	 */
	private String messageType = "internal.message.error";
	public static final String MESSAGE_ERROR = "internal.message.error";
	public static final String MESSAGE_WARNING = "internal.message.warning";
	public static final String MESSAGE_INFO = "internal.message.info";
	private Object[] messageParams = new Object[] {};
	private String messagePropertiesFile = "platform-api-messages.properties";
	
	public cmdAPIPlatformMessage(String key, String type)
	{
		this(key, type, null, "");
	}
	
	public cmdAPIPlatformMessage(String key, String type, Object[] params)
	{
		this(key, type, params, "");
	}
	
	public cmdAPIPlatformMessage(String key, String type, String propertiesFile)
	{
		this(key, type, null, propertiesFile);
	}	

	/**
	 * The two- and three-argument forms without a file pass "" rather than null, so they replace
	 * the default properties file name with an empty string; only a null argument keeps the
	 * default.
	 */
	public cmdAPIPlatformMessage(String key, String type, Object[] params, String propertiesFile)
	{
		log.info("Message key = [" + key + "]");
		log.info("Message type = [" + type + "]");
        if( params != null )
        {
			for( int i = 0; i < params.length; i++) 
				log.info("Message param[" + i + "] = [" + params[i] + "]");
        }
		log.info("Message properties file = [" + propertiesFile + "]");
		if (key != null) {
			messageKey = key;
		}
		
		// The match is exact and case-sensitive: "internal.message.debug" or
		// "INTERNAL.MESSAGE.INFO" both become the error type.
		if(cmdAPIPlatformMessage.MESSAGE_ERROR.equals(type) ||	
				cmdAPIPlatformMessage.MESSAGE_WARNING.equals(type) ||	
				cmdAPIPlatformMessage.MESSAGE_INFO.equals(type))
		{
			messageType = type;
		} else {
			messageType = cmdAPIPlatformMessage.MESSAGE_ERROR;
			log.info("Updated message type = [" + messageType + "]");
		}
		
		if( params != null) {
			messageParams = params;
		}
		
		if( propertiesFile != null ) {
			messagePropertiesFile = propertiesFile;
		}
		
	}

	public String getMessageKey() {
		return messageKey;
	}

	public String getMessageType() {
		return messageType;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller are seen by this message;
	 * when no parameters were given, it is an empty array.
	 */
	public Object[] getMessageParams() {
		return messageParams;
	}
	
	public String getMessagePropertiesFile()
	{
		return messagePropertiesFile;
	}
	
	public boolean isError() {
		return MESSAGE_ERROR.equals(messageType);
	}
	
	public boolean isWarning() {
		return MESSAGE_WARNING.equals(messageType);
	}
	
	public boolean isInfo() {
		return MESSAGE_INFO.equals(messageType);
	}
	
}
