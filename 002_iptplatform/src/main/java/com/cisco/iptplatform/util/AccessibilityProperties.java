package com.cisco.iptplatform.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 This a bare-bones Bean that is used to read a properties file,
 parse the contents of the file, and access individual items.
 The underlying JDK class that is used is the ResourceBundle
 class.
 The locale of the properties file is specified upon construction.
 If there are errors, the values keep their default.
 */
public class AccessibilityProperties{

    /** here a log is defined for logging diagnostic information */
    private final static Log log = LogFactory.getLog( AccessibilityProperties.class );
    
    /**
     * BUNDLE_NAME is the directory and bundle name.
     */
    private static final String BUNDLE_NAME = "resource.ApplicationResources";    

    /**
     * Any field still holding this value was not loaded from the bundle.
     */
    private static final String DEFAULT_VALUE = "ERROR";
  
    private String menuSummary = DEFAULT_VALUE;
    private String pageSummary = DEFAULT_VALUE;
    private String headerSummary = DEFAULT_VALUE;
    private String titleSummary = DEFAULT_VALUE;
    private String actionSummary = DEFAULT_VALUE;
    private String contentSummary = DEFAULT_VALUE;
    
    /**
     * This constructor method loads properties from the
     * application resource bundle for the given locale. If there are any
     * errors reading the bundle, or if the properties are badly-formed,
     * the remaining properties are not loaded.
     */
    public AccessibilityProperties( Locale locale ) {

        PropertyResourceBundle properties = null;

        try {
            // The cast requires a properties-file bundle. A class-based bundle throws
            // ClassCastException, which is caught below.
            properties = ( PropertyResourceBundle )ResourceBundle.getBundle( BUNDLE_NAME, locale );
            // Keys are read in this order and reading stops at the first failure. Fields before
            // the failing key keep their loaded values, and the rest stay at DEFAULT_VALUE.
            menuSummary = properties.getString( "access.menu.summary" );
            pageSummary = properties.getString( "access.page.summary" );
            headerSummary = properties.getString( "access.header.summary" );
            titleSummary = properties.getString( "access.title.summary" );
            actionSummary = properties.getString( "access.action.summary" );
            contentSummary = properties.getString( "access.content.summary" );

        } catch ( NullPointerException e ) {
            // ResourceBundle.getBundle throws this for a null locale, since BUNDLE_NAME is a
            // constant.
            log.info("Properties name was null.  No properties loaded.");
            e.printStackTrace();
        } catch ( MissingResourceException e ) {
            // Thrown when the bundle, or any one of the keys above, is not found.
            log.info("The requested resource is not available in the bundle.");
            e.printStackTrace();            
        }  catch ( ClassCastException e ) {
            log.info("The requested resource is not a String.");
            e.printStackTrace();            
        }
    }

    public String getMenuSummary(){
        return menuSummary;
    }
	
    public String getPageSummary(){
        return pageSummary;        
    }

    public String getHeaderSummary(){
        return headerSummary;
    }
    
    public String getTitleSummary(){
        return titleSummary;
    }

    public String getActionSummary(){
        return actionSummary;        
    }
    
    public String getContentSummary(){
        return contentSummary;
    }
    
}
