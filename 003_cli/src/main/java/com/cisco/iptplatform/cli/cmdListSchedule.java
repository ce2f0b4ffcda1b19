package com.cisco.iptplatform.cli;

import com.cisco.cpi.drf.drfConfigLibrary;
import com.cisco.cpi.drf.drfScheduleObject_v06_0;
import com.cisco.cpi.drf.msgSubShowSchedule_RES;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.HashMap;
import java.util.Vector;

import org.apache.commons.logging.Log;

/** 
 * This is listing all the schedule's details. 
 */
public class cmdListSchedule {
	StreamGobbler sgOut = null;
	StreamGobbler	sgIn = null;
	StringBuffer errStr = new StringBuffer();
	Process proc = null;
	int exitVal = 1;

	PipedOutputStream po = null;
	PipedInputStream pi = null;
	StringBuffer strOut = new StringBuffer("");
	private static Log log = null;
	private static org.apache.log4j.Logger ConfigLog =  null;

	drfConfigLibrary objdrfConfiLib;	

	public cmdListSchedule() {
		try
		{
			po = new PipedOutputStream();
			pi = new PipedInputStream(po);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}
	
    /**
     * Sets a stream gobbler that will read in my output stream and send it to
     * us, to use for displaying the results of our work.
     * 
     * @param sg
     */
	public void setProcOutStream(StreamGobbler sg){
		sgOut = sg;
	}		

    /**
     * Sets the strem we use to talk to the underlying process.
     * 
     * @param sg
     */
	public void setProcInStream(StreamGobbler sg){
		sgIn = sg;
	}		
	
    /**
     * Gets the exit value of the command.
     * 
     * @return exit value for completed command.
     */
   	public int getExitValue(){
   		return exitVal;
   	}

    /**
     * Gets the error output of the command.
     * 
     * @return string of riff raff we got.
     */
   	public String getExitString(){
   		return errStr.toString();
   	}
	
	/**
	 * Prints the schedules known to the DRF configuration library.
	 * 
	 * @return "ERROR" when a backup or restore is running, otherwise a status string
	 */
			 public String executeCmd(){        
				    try {
				    msgSubShowSchedule_RES objShowSch = new msgSubShowSchedule_RES();
				    
				    drfConfigLibrary objdrfConfiLib = new drfConfigLibrary(ConfigLog, "/usr/local/platform/conf/cli_log4j.xml");
				    if(objdrfConfiLib != null)
					{
						// An empty busy string means no backup or restore is running. Any other
						// value is shown, and the command returns "ERROR" without listing.
						String busystate = objdrfConfiLib.fnSystemBusy();
						if (!(busystate.equalsIgnoreCase(""))){
							System.out.println("drfCliMsg: " +busystate + " operation currently in progress....For the latest information on the state of the system, please use the 'utils disaster_recovery status Backup/Restore' command");
							return "ERROR";
						}
					    objShowSch = objdrfConfiLib.fnGetSchedule();
					    // The header is printed before the response is checked, so it also appears
					    // above error messages.
					    System.out.print("Schedule name" + "   "  + "Device name" +"   " + "Schedule status"  + "\n");
					    System.out.print("----------------------------------------------------------"+  "\n");
					    if(objShowSch!=null)
					    {		
					    	if(objShowSch.m_iResponse == 0)
					    	{
					    		if(objShowSch.m_Schedules != null)
					    		{	
				
					    			HashMap	 scheduleMap = objShowSch.m_Schedules;
					    			Vector v_ScheduleList = null;
			
					    			if (scheduleMap != null
					    					&& scheduleMap.values() != null) {
					    				// The map values are copied into an indexable Vector.
					    				// Their order follows HashMap iteration, so schedule order
					    				// can vary between runs.
					    				v_ScheduleList = new Vector(scheduleMap.values());
					    			}						
					    			int ilength = v_ScheduleList.size();
					    			if(v_ScheduleList == null || ilength == 0)
					    			{
					    				System.out.println("drfCliMsg:  No Schedules are configured ");
					    			}
					    			else
					    			{
					    				for(int i=0; i<ilength; i++)
					    				{
					    					// Every map value is expected to be a
					    					// drfScheduleObject_v06_0. Any other type throws
					    					// ClassCastException, which the outer catch prints.
					    					drfScheduleObject_v06_0 ObjSche = (drfScheduleObject_v06_0) v_ScheduleList.get(i);
					    					
					    					System.out.print(ObjSche.ID + "\t\t\t");
					    					System.out.print(ObjSche.deviceId + "\t\t\t");
					    					boolean bStatus = ObjSche.m_bEnabled;
					    					if(bStatus==true)
					    					{
					    						System.out.print("Enabled" + "\t\t\t");
					    					}
					    					else
					    					{
					    						System.out.print("Disabled" + "\t\t\t");
					    					}
					    					System.out.print("\n");
					    			     }
					    			}	
					    	    }
					    		else
					    		{
					    			// A null schedule map is reported the same way as an empty one
					    			// and still counts as success.
					    			System.out.println("drfCliMsg:  No Schedules are configured ");
					    		}	
					    		// exitVal becomes 0 whenever the response code is 0, whether or
					    		// not any schedules exist.
					    		exitVal = 0;		
					    	}
					    	else
					    	{
					    		System.out.println("drfCliMsg: error occurred:" + objShowSch.m_sErrDesc);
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
 		      // This string is returned on every path except the busy check, so the outcome must
 		      // be read from getExitValue.
 		      return "drfCliCommand: status done";
 		    }
 		 
 		/** 
 		 * Stop streams and destroy self.
 		 *
 		 */
 			
 		    public void destroyCmd() {
 		    	// Each gobbler is stopped and then interrupted so a blocked thread wakes. The null
 		    	// checks allow calling before the streams are set.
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
