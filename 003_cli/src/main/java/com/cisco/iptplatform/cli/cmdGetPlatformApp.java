/*
 * Reads the product target, product mode and web title from the platform application XML file and
 * keeps them for the synchronized getters. executeCmd must run first; until it succeeds, the
 * getters return the defaults. It returns "success" when the file opens and "Fail" otherwise.
 */
package com.cisco.iptplatform.cli;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogConfigurationException;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;

public class cmdGetPlatformApp
{
    private static Log log = null;

    public static final String XML_FILE = "/usr/local/platform/conf/platformApp.xml";

    /**
     * These defaults remain when the file cannot be opened or an element is absent.
     */
    String target = new String("UNKNOWN");
    String mode = new String("UNKNOWN");
    String webTitle = new String("Unknown Application");

    public cmdGetPlatformApp()
    {
        try
        {
           log = LogFactory.getLog(cmdPlatformHw.class);
        }
        catch (LogConfigurationException l)
        {
           System.out.println("LogConfigurationException creating logger");
           l.printStackTrace();
        }     
    }

    // read the product and web settings from the platform application file
    public String executeCmd()
    {
        DOMBean appdom = null;
        Element cmdElem = null;
        Element dataElem = null;
        
        String rets = new String("Fail");

        appdom = new DOMBean( XML_FILE );
        new BufferedReader( new InputStreamReader(System.in), 1);

        // Only a successful open leads to parsing; otherwise the run logs the failure and returns
        // "Fail".
        if( appdom.getFileReader() )
        {
          if( log != null ) {
            log.info("file name "+appdom.getFileName()+" opened OK");
          }

	  cmdElem = appdom.getFirstElem("platformApp");

          // product
          Vector vl = appdom.findElem(cmdElem,"product","","");
          // Only the first matching element is read. Under the DOM rules, an attribute missing
          // from it yields an empty string, which then replaces the default.
          if( vl != null )
          {

            dataElem = (Element)vl.get(0);
            target = dataElem.getAttribute("target");
            mode = dataElem.getAttribute("mode");
          }

          vl = appdom.findElem(cmdElem,"web","","");
          if( vl != null )
          {
            dataElem = (Element)vl.get(0);
            webTitle = dataElem.getAttribute("title");
          }

          return new String("success");
        }

        if( log != null ) {
          log.info("file name "+appdom.getFileName()+" failed to open");
        }

        return rets;

    } // end executeCmd

    /**
     * The getters are synchronized, but executeCmd writes these fields without that lock.
     */
    public synchronized String getTarget()
    {
      return target;
    }

    public synchronized String getMode()
    {
      return mode;
    }

    public synchronized String getWebTitle()
    {
      return webTitle;
    }


}
