package com.cisco.iptplatform.cli;

import com.cisco.cpi.drf.drfConfigLibrary;
import com.cisco.cpi.drf.drfDeviceObject_v06_0;
import com.cisco.cpi.drf.msgSubShowDeviceList_REQ;
import com.cisco.cpi.drf.msgSubShowDeviceList_RES;

import java.util.HashMap;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 
 * This is listing all the device's details. 
 */
public class cmdListDevice {
	private static Log log = null;
	private static org.apache.log4j.Logger ConfigLog =  null;
	
	StreamGobbler sgOut = null;
	StreamGobbler	sgIn = null;		
	StreamGobbler sgErr = new StreamGobbler();;
	Process proc = null;
	StringBuffer errStr = new StringBuffer();;
	int exitVal = 1;	
    public static Vector   m_vstorageLocation = null;	
    
	/**
	 * Logger lookups are each wrapped in their own try block, so a logging setup failure is
	 * printed and construction still completes.
	 */
	public cmdListDevice() {
	
		  try {
  			log = LogFactory.getLog(cmdListDevice.class);
  		}
  		catch (Exception e) {
  			System.out.println("LogConfigurationException creating logger");
  			e.printStackTrace();
  		}	       
	
   

  		try {			
  			ConfigLog = org.apache.log4j.Logger.getLogger(cmdListDevice.class);
		}
  		catch (Exception ex) {
  			System.out.println("Unable to get a reference to the log4j Logger: " + ex.getMessage());
  			ex.printStackTrace();
  		}		
	}
		
    /** 
     * Sets a stream gobbler that will read in my output stream and send it to us, to
     * use for displaying the results of our work.
     * @param sg
     */
	public void setProcOutStream(StreamGobbler sg){
		sgOut = sg;
	}		

    /** 
     * Sets the strem we use to talk to the underlying process.
     * @param sg
     */
	public void setProcInStream(StreamGobbler sg){
		sgIn = sg;
	}		
	
    /** 
     * Gets the exit value of the command.
     * @return exit value for completed command.
     */
   	public int getExitValue(){
   		return exitVal;
   	}

    /** 
     * Gets the error output of the command.
     * @return string of riff raff we got.
     */
   	public String getExitString(){
   		return errStr.toString();
   	}
       	
    /** 
     * Prints the storage devices known to the DRF configuration library.
     * 
     * @return "ERROR" when a backup or restore is running, otherwise a status string
     */
  		 public String executeCmd(){        
  	  	    try {
  	  	    msgSubShowDeviceList_REQ objReq = new msgSubShowDeviceList_REQ();
  	  	    msgSubShowDeviceList_RES objRes = new msgSubShowDeviceList_RES();
			drfConfigLibrary objdrfConfLib = new drfConfigLibrary(ConfigLog, "/usr/local/platform/conf/cli_log4j.xml");
			if(objdrfConfLib != null)
			{
				// An empty busy string means no backup or restore is running. Any other value is
				// shown to the user, and the listing is refused with "ERROR".
				String busystate = objdrfConfLib.fnSystemBusy();
				if (!(busystate.equalsIgnoreCase(""))){
					System.out.println("drfCliMsg: " +busystate + " operation currently in progress....For the latest information on the state of the system, please use the 'utils disaster_recovery status Backup/Restore' command");
					return "ERROR";
				}
  	  	    objRes = objdrfConfLib.fnGetDeviceList(objReq);
  	  	    // The header is printed before the response is checked, so it also appears above every
  	  	    // error message below.
  	  	    System.out.print("Device Name" +"\t\t" + "Device Type" + "\t\t" +  "Device Path" + "\n");
  	  	    System.out.print("--------------------------------------------------------------"+  "\n");
  	  	    if(objRes!=null)
  	  	    {		
  	  	    	// A response code of 0 means success. Any other value prints the library's error
  	  	    	// description, and exitVal stays 1.
  	  	    	if(objRes.m_iResponse == 0)
  	  	    	{
  	  	    		if(objRes.m_vStorageLocations != null)
  	  	    		{	
  	  	    			HashMap	 deviceMap = objRes.m_vStorageLocations;
  	  	    			Vector v_DeviceList = null;
						
  	  	    			if (deviceMap != null
  	  	    					&& deviceMap.values() != null) {
  	  	    				// The map values are copied into a Vector so they can be indexed.
  	  	    				// Their order follows HashMap iteration, so device order is not stable
  	  	    				// between runs.
  	  	    				v_DeviceList = new Vector(deviceMap.values());
  	  	    			}						
  	  	    			int ilength = v_DeviceList.size();
  	  	    			if(v_DeviceList == null || ilength == 0)
  	  	    			{
  	  	    				System.out.println("drfCliMsg:  No device found ");
  	  	    			}
  	  	    			else
  	  	    			{
  	  	    				for(int i=0; i<ilength; i++)
  	  	    				{
  	  	    					// Every map value is expected to be a drfDeviceObject_v06_0. Any
  	  	    					// other type throws ClassCastException, which the outer catch
  	  	    					// prints as an error.
  	  	    					drfDeviceObject_v06_0 objDev = (drfDeviceObject_v06_0) v_DeviceList.get(i);
  	  	    					
  	  	    					System.out.print(objDev.storagelocationname + "\t\t\t");
  	  	    					System.out.print(objDev.devicetype + "\t\t\t");
  	  	    					System.out.print(objDev.devicepath + "\t\t\t");
  	  	    					System.out.print("\n");
  	  	    			    }
  	  	    					exitVal = 0;		
  	  	    			}	
  	  	    			// exitVal becomes 0 whenever the list was obtained, even if it held no
  	  	    			// devices. Every other path leaves it at 1.
  	  	    			exitVal = 0;		
  	  	    		}
  	  	    		else
  	  	    		{
  	  	    			System.out.println("drfCliMsg:  Unable to get registration class reference");
  	  	    		}	
  	  	    	}
  	  	    	else
  	  	    	{
  	  	    		System.out.println("drfCliMsg: error occurred:" + objRes.m_sErrDesc);
  	  	    	}	
  	  	    } 
  	  	   else
  	  	   {
  	  	   	System.out.println("drfCliMsg: error occurred: Unable to get a reference to the message object");
  	  	   }
			}
			else
			{
				System.out.println("drfCliMsg:  Unable to get a reference to ConfigLibrary interface");		
			}
  		   } catch (Exception ex) {
  	  	    	System.out.println("drfCliMsg: error occurred:" + ex);
  		  }
  		      // Every path except the busy check returns this string, including the error paths,
  		      // so callers must read getExitValue for the outcome.
  		      return "drfCliCommand: status done";
  		    }
  		 
  		/** 
  		 * Stop streams and destroy self.
  		 *
  		 */
  			
  		    public void destroyCmd() {
  		    	// Each gobbler is stopped and then interrupted, so a thread blocked on a read also
  		    	// wakes. The null checks let this run before the streams are set.
  		    	if (sgIn != null) {
  		    		sgIn.stopStream();
  		    		sgIn.interrupt();
  		    	}
  				
  		    	if ( sgOut != null) {
  		    		sgOut.stopStream();
  		    		sgOut.interrupt();
  		    	}
  				
  		    	if (proc != null) {
  		    		proc.destroy();
  		    	}
  		    }
}
