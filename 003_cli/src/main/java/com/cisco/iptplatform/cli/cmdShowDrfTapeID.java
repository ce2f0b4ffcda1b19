/*
 * Lists the tape devices known to the disaster-recovery configuration library and prints each
 * device name to the console. executeCmd first refuses to run on a virtual machine, then asks the
 * library whether a backup or restore is already running, and only then fetches the device list.
 * Whatever the outcome, the text result is mostly the same fixed string, so callers learn the
 * result from getExitValue. destroyCmd stops the stream gobblers and the process that a caller may
 * have attached.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.drf.drfConfigLibrary;
import com.cisco.cpi.drf.drfUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;

public class cmdShowDrfTapeID
{
    private static Log log = null;
    private static Logger ConfigLog = null;
    StreamGobbler sgOut = null;
    StreamGobbler sgIn = null;
    StreamGobbler sgErr = new StreamGobbler();
    Process proc = null;
    StringBuffer errStr=new StringBuffer();
    /**
     * Starts at 1 and is set to 0 only when the device list is retrieved, whether it holds devices
     * or is empty; every other path leaves it at 1.
     */
    int exitVal =1;
    String arrTapeList[];
    drfConfigLibrary objConLib;
	
    /**
     * Default constructor
     */
    public cmdShowDrfTapeID()
    {
	try
	{
	    log = LogFactory.getLog(cmdShowDrfTapeID.class);
	}
	catch( Exception logException )
	{
	    System.out.println("LogConfigurationException creating logger");
	    logException.printStackTrace();
	}
	
	try
	{
	    ConfigLog = Logger.getLogger(cmdShowDrfTapeID.class);
	}
	catch (Exception log4jException)
	{
	    System.out.println("Unable to get a reference to the log4j Logger: " + log4jException.getMessage() );
	    log4jException.printStackTrace();
	}
    }
	
    public void setProcOutStream( StreamGobbler sg )
    {
	sgOut = sg;
    }
	
    /**
     * Description : Create process input stream
     * @param StreamGobbler sg
     */
    public void setProcInStream( StreamGobbler sg )
    {
	sgIn = sg;
    }

    /**
     * Description : Retrieve process exit value
     */
	
    public int getExitValue()
    {
	return exitVal;
    }

    /**
     * Description : Retrieve process error string
     */
	
    public String getExitString()
    {
	return errStr.toString() ;
    }


    /**
     * Description: Function will execute the command[Show DRF Tape Id]
     * @return string
     */
    public String executeCmd()
    {
       
       
	try
	{
            // A fresh library object is built on each call, using the log4j logger that the
            // constructor stored in the static ConfigLog.
            drfConfigLibrary objConLib= new drfConfigLibrary(ConfigLog, "/usr/local/platform/conf/cli_log4j.xml");
	   
	    // The virtual machine check comes before the busy check, so on a virtual machine the
	    // command returns without querying the node state.
	    if (drfUtils.IsPlatformVmware())
	    {
	       if (log != null)
		    log.info("The Hardware is a Vmware");
		System.out.println("drfCliMsg: Tape drive is not supported on a virtual machine");
		return "drfCliMsg: Tape drive is not supported on a virtual machine";
	    }
	    
	    if (objConLib != null)
	    {
	        //check for busy state on the node
	        String busystate = objConLib.fnSystemBusy();
	        // An empty string means no operation is running; any other value names the operation
	        // in progress and the command stops with "ERROR".
	        if(!busystate.equalsIgnoreCase(""))
	        {
	            System.out.println("drfCliMsg: " + busystate +  " operation currently in progress....For the latest information on the state of the system, please use the 'utils disaster_recovery status Backup/Restore' command");
	            return "ERROR";
	        
	        }
	    
	     
	       arrTapeList = objConLib.fnGetTapeDevice();
	       // A null array means the lookup failed and exitVal stays 1, while an empty array is
	       // reported as "No tape found" and still counts as success.
	       if(arrTapeList != null)
	       {
	     		if(arrTapeList.length != 0)
     			{
    		            if (log != null)
    			    	    log.info("Tapelist count " + arrTapeList.length + "\n");
    
    		    	    for (int i=0; i<arrTapeList.length; i++) 
    			    {
    			 	System.out.println(arrTapeList[i]);
    			    }
			    exitVal = 0;
	     		}
	     		else
	     		{
    		            System.out.println("drfCliMsg: No tape found");
                                 		     
    			    exitVal = 0;  
    		     }
    		}
    		else
                { 
                
                    System.out.println("drfCliMsg: error occurred:error occurred:Failed to retrieve list of backup files");
                    
               }
	    }
            else
            {
                
                    System.out.println("drfCliMsg:  Unable to get a reference to ConfigLibrary interface");
                                  
            }
	}
	catch (Exception ex)
	{
	
	    // Any exception is printed and the method falls through to the normal done string with
	    // exitVal still 1.
	    System.out.println("drfCliMsg: error occurred:" + ex);
	}
	
        return "drfCliCommand: show_tapeid done";
    }
   
	
    /**
     * Stops and interrupts whichever gobblers were set through the setters, then destroys proc if
     * one was assigned; null members are skipped.
     */
    public void destroyCmd()
    {
	if ( sgIn != null )
	{
	    sgIn.stopStream();
	    sgIn.interrupt();
	}
		
	if ( sgOut != null )
	{
	   sgOut.stopStream();
	   sgOut.interrupt();
	}
		
	if ( proc != null )
	{
	    proc.destroy();
	}    
    }
}
