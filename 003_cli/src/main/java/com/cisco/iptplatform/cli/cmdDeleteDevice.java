/*
 * Deletes one backup device, or every device when given "*", through drfConfigLibrary. executeCmd
 * first refuses to run while fnSystemBusy reports an operation. It then rejects a named device
 * that any schedule still uses and confirms a named device exists. Finally it sends the delete
 * together with the CLI account and host name. The delete response decides between full success,
 * partial success and total failure, and exitVal stays 1 unless some device was removed.
 * destroyCmd stops the attached stream readers and any process.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.drf.drfConfigLibrary;
import com.cisco.cpi.drf.drfScheduleObject_v06_0;
import com.cisco.cpi.drf.msgSubDeleteDestination_RES;
import com.cisco.cpi.drf.msgSubShowDestination_RES;
import com.cisco.cpi.drf.msgSubShowSchedule_RES;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.HashMap;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.log4j.Logger;

public class cmdDeleteDevice {

    StreamGobbler    sgOut = null;
    StreamGobbler    sgIn = null;
	StringBuffer errStr = new StringBuffer();
    Process proc = null;
    int exitVal = 1;
	PipedOutputStream po = null;
    PipedInputStream pi = null;
    StringBuffer strOut = new StringBuffer("");

    private static Log log = null;
    
    private static Logger ConfigLog = null;

    drfConfigLibrary objdrfConLib;
public static Vector m_vstorageLocation = null;    
/**
 * UserID and ClientIP are filled from CliSettings on each executeCmd call and sent with the delete
 * request.
 */
String UserID;
String ClientIP;
/**
 * Connects the pipe pair so bytes written to po can be read from pi; creation errors are only
 * printed, leaving the fields null.
 */
public cmdDeleteDevice() 
{
			
	try {
			po = new PipedOutputStream();
			pi = new PipedInputStream( po );
	} catch (Throwable t) {
			t.printStackTrace();
	}	    

}
	
	
    /** Sets the stream handler to read and display the Stdout of the process */
    public void setProcOutStream(StreamGobbler sg)
    {
        sgOut = sg;
    }
    
    /** Sets the stream handler to read and display the Stdin of the process */
    public void setProcInStream(StreamGobbler sg)
    {
        sgIn = sg;
    }

    /** returns the exit code of the process */
    public int getExitValue()
    {
        return exitVal;
    }
    
    /** returns a String containing the Stderr of the process */
    public String getExitString()
    {
        return errStr.toString();
    }

    /** executes the process option */
    public String executeCmd(String sDeviceName)
    {
String[] strArrDeviceList = null;
    
    try
    {
		String sStatus = "";
    
    	drfConfigLibrary objdrfConfLib = new drfConfigLibrary(ConfigLog,"/usr/local/platform/conf/cli_log4j.xml");
    	
    	msgSubShowSchedule_RES objShowSch = new msgSubShowSchedule_RES();
    	msgSubShowDestination_RES objShowDev = new msgSubShowDestination_RES();
    		    
    		    
    	if(objdrfConfLib == null)
		{
			System.out.println("drfCliMsg:  Unable to get a reference to ConfigLibrary interface");
			return "drfCliCommand: status done";
		}
		
	    // Any non-empty busy string blocks the delete and returns "ERROR" before schedules or
	    // devices are read.
	    String busystate = objdrfConfLib.fnSystemBusy();
		// a non-empty string would mean a failure. we should return without processing this request
        if(!busystate.equalsIgnoreCase(""))
        {
        	System.out.println("drfCliMsg: "+ busystate +" operation currently in progress....For the latest information on the state of the system, please use the 'utils disaster_recovery status Backup/Restore' command");
        	return "ERROR";
        }	   
        
        
        
        
        objShowSch = objdrfConfLib.fnGetSchedule();
        
        if(objShowSch.m_Schedules != null)
        {
    		
        	HashMap scheduleMap = objShowSch.m_Schedules; 
    	
    	  Vector v_ScheduleList = null;
    	
      	  if(scheduleMap != null && scheduleMap.values() != null)
          {
        	  // The schedule values are copied into a Vector so they can be walked by index.
        	  v_ScheduleList = new Vector(scheduleMap.values());
          }
      	
        int ilength = v_ScheduleList.size();
        if(v_ScheduleList != null && ilength > 0)
        {
	    	String ScheduleList = "";
	    	String DeviceList = ""; 
            
            
        	for (int n = 0; n < ilength; n++)
        	{
        		drfScheduleObject_v06_0 ObjSche = (drfScheduleObject_v06_0) v_ScheduleList.get(n);
        	
        		// This deviceId check ignores case, unlike the exact existence check below.
        		// Example: schedules S1 and S3 on "dev1" build "S1,S3", which is printed, and the
        		// command returns without deleting.
        		if(ObjSche.deviceId.equalsIgnoreCase(sDeviceName))
            	{
        			
                    // collect the IDs of the schedules using this device
                    if(ScheduleList.equalsIgnoreCase(""))
                        ScheduleList = ObjSche.ID;
                    else
                        ScheduleList = ScheduleList+","+ObjSche.ID;
        		  
            	}
        	
        	} //for (int n = 0; n < ilength; n++)
        	
        	if(!ScheduleList.equalsIgnoreCase(""))
            {
           		System.out.println("\nThe following Backup Devices cannot be deleted as they are associated with 1 or more schedule(s).\n");
           	    System.out.println(sDeviceName+" is used by the schedule "+ ScheduleList);
            	return "drfCliMsg:  Invalid option entered";
            }
  
        }    	
           
         
    } //if(objShowSch.m_Schedules != null)
    	
    			
		strArrDeviceList = objdrfConfLib.fnGetDeviceListNames(objShowDev);
		
		if(log != null)
    		log.info("Device name ="+sDeviceName+"\n");
    		
		if(strArrDeviceList == null)
		{
		  System.out.println("drfCliMsg:  No device found ");
		  return "drfCliCommand: status done";
		}
		
		
		
boolean bNoMatch = true;
		CliSettings cli = CliSettings.getInstance();
                UserID = cli.getAccName();
        ClientIP = cli.getHostName();
		
		// A named device must match a listed name exactly, including case; "*" skips this check.
		if(!sDeviceName.trim().equalsIgnoreCase("*"))
		{
			for(int i=0;i< strArrDeviceList.length;i++)
	            {
	                    if(strArrDeviceList[i].equals(sDeviceName))
	                            bNoMatch = false;
	            }
	            
	            if(bNoMatch)
	            {
	                    System.out.println("drfCliMsg:  The Device does not exists ");
					return "drfCliCommand: status done";
	            }
			
		
		}
		
		
			
			// A named delete sends a 10-slot array with only slot 0 filled and the rest null; "*"
			// sends the whole list from the server instead.
			String [] strArrDeviceName = new String[10];
            msgSubDeleteDestination_RES msgRcv = new msgSubDeleteDestination_RES();
	    
	    	if(sDeviceName.trim().equalsIgnoreCase("*"))
			{
	    		strArrDeviceName = strArrDeviceList;
	    	}else
	    	{
			strArrDeviceName[0] = sDeviceName;
	    	}
	    	
	    	
	    	msgRcv = objdrfConfLib.fnDeleteSelectedDestination(strArrDeviceName,ClientIP,UserID);
			        
	    	
		if(msgRcv != null && msgRcv.m_iResponse != 1 )
	    	{
		    	if ( msgRcv.results != null && msgRcv.results.size() > 0 )
		    	{
		    		// Entries in results are reported as devices that were not removed. The
		    		// expected count is the list length for "*" and 1 otherwise, so a different
		    		// count means some deletes worked. Example: "*" over 3 devices with 1 result
		    		// gives 1 ≠ 3, a partial success with exitVal 0 and "SUCCESS"; a single device
		    		// with 1 result means nothing was deleted and "ERROR".
		    		if( msgRcv.results.size() != (sDeviceName.trim().equalsIgnoreCase("*") ? strArrDeviceName.length : 1) )
		    		{
				    	System.out.println("Device(s) deleted successfully");
				    	System.out.println("The following devices could not be removed as it is configured to be used in 1 or more schedule."+ msgRcv.results.keySet().toString());
				    	exitVal = 0 ;
				    	return "SUCCESS";	
		    		}
	    			else
	    			{
	    				System.out.println( "None of the devices could be deleted as they are associated with some schedule(s)" );
	    				return "ERROR";
	    			}
                }
		    	// if we are here then all the deletes have succeeded. print success without any of the "results" info printed
		    	else
		    	{
		    		// With no results, every requested delete is taken as done.
		    		System.out.println("Device(s) deleted successfully");
			    	exitVal = 0 ;
			    	return "drfCliCommand: status done";
		    	}
	    	}
			else
		   	{   
                // A response of 1 with results means the requested devices were all held by
                // schedules; otherwise the server error text is printed, or nothing extra when
                // msgRcv is null.
                if(msgRcv != null && msgRcv.m_iResponse == 1 && msgRcv.results != null && msgRcv.results.size() != 0 )
			    {
				    System.out.println( "None of the devices could be deleted as they are associated with some schedule(s)" );
			        return "ERROR";
				}
		        else
				   System.out.println("drfCliMsg: Delete Device Failed. "+(msgRcv != null ? msgRcv.m_sErrDesc : ""));
				return "drfCliCommand: status done";
		   			   			
		   	}
          
                
    }catch(Exception ex)
    {
    	// Exceptions are only printed here, leaving exitVal at 1 and returning the generic status
    	// text.
    	System.out.println("drfCliMsg: error occurred:"+ex);
    }
         	
	
	return "drfCliCommand: status done";
		    
    }
    
/** destroys the process */
    public void destroyCmd()
    {
    	// Each stream reader is told to stop and is then interrupted; proc is destroyed only if it
    	// was set.
    	if(sgIn != null) {
                    sgIn.stopStream();
                    sgIn.interrupt();
            }

            if(sgOut != null) {
                    sgOut.stopStream();
                    sgOut.interrupt();
            }

            if(proc != null) {
                    proc.destroy();
            }    	
        
        
    }	


}
