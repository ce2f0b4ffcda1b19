/*
 * Disables one disaster-recovery backup schedule chosen by ID. executeCmd refuses to run while
 * fnSystemBusy reports an operation in progress. Otherwise it fetches all schedules with
 * fnGetSchedule, finds the entry whose ID equals the trimmed argument, and sends a disable request
 * for that ID if the schedule is enabled. Messages go straight to standard output. exitVal becomes
 * 0 only after a successful disable, so callers must read the outcome through getExitValue.
 * destroyCmd stops whatever stream gobblers and process the caller has attached.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.drf.drfConfigLibrary;
import com.cisco.cpi.drf.drfScheduleObject_v06_0;
import com.cisco.cpi.drf.msgSubDisableScheduler_REQ;
import com.cisco.cpi.drf.msgSubShowSchedule_RES;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.log4j.Logger;

public class cmdDisableSchedule {
  StreamGobbler sgOut = null;
  StreamGobbler sgIn = null;
  StringBuffer errStr = new StringBuffer();
  Process proc = null;
  int exitVal = 1;
  
  PipedOutputStream po = null;
  PipedInputStream pi = null;
  StringBuffer strOut = new StringBuffer("");
  private static Log log = null;
  private static Logger ConfigLog = null;
  drfConfigLibrary objdrConfLib ;
  
  /**
   * Failure to create the pipe is only printed; construction still completes, leaving po or pi
   * null.
   */
  public cmdDisableSchedule(){
  	try{
  		po = new PipedOutputStream();
  		pi = new PipedInputStream(po);
  	}catch(Throwable t){
  		t.printStackTrace();
  	}
  }

  public void setProcOutStream(StreamGobbler sg) {
    sgOut = sg;
  }

  public void setProcInStream(StreamGobbler sg) {
    sgIn = sg;
  }

  public int getExitValue() {
    return exitVal;
  }

  public String getExitString() {
    return errStr.toString();
  }


  /**
   * Returns "ERROR" only when the DR tool is busy. Every other path, including failures and a
   * missing ID, returns "drfCliCommand: status done".
   */
  public String executeCmd(String sID) {
	 	try{
	 		String sStatus = "";
	 		msgSubShowSchedule_RES objShowSchedu = new msgSubShowSchedule_RES();
	 		
	 	 	drfConfigLibrary objdrConfLib=new drfConfigLibrary(ConfigLog,"/usr/local/platform/conf/cli_log4j.xml");
 	 
	 	 	if(objdrConfLib != null){
	 	 		//Check if DR tool is already in busy state
	 	 		String busystate = objdrConfLib.fnSystemBusy();   		
	 	 		// An empty busy-state string means no backup or restore is running; anything else
	 	 		// names the running operation.
	 	 		if(!busystate.equalsIgnoreCase("")){
	 	 			System.out.println("drfCliMsg: "+busystate+" "+ "operation currently in progress....For the latest information on the state of the system, please use the 'utils disaster_recovery status Backup/Restore' command");
	 	 			return "ERROR";
	 	 		}
	 	 		objShowSchedu = objdrConfLib.fnGetSchedule();
	 	 		
	 	 		// log is only written when it has been set.
	 	 		if(log != null )
	 	 			log.info("Schedule name ="+sID+"\n");
	 	 		
	 			if(objShowSchedu != null){
	 				if(objShowSchedu.m_iResponse == 0){
	 					if(objShowSchedu.m_Schedules != null){
	 						HashMap scheduleMap = objShowSchedu.m_Schedules;
	 						Vector v_ScheduleList =null;
	 						if(scheduleMap != null && scheduleMap.values() != null){
	 							v_ScheduleList = new Vector(scheduleMap.values());
	 						}
	 						int ilength = v_ScheduleList.size();
	 						
	 						boolean  bNoMatch = true;
	 					 	if(v_ScheduleList !=null && ilength!=0){
	 					 		for(int i=0; i< ilength;i++){
	 					 			drfScheduleObject_v06_0 ObjSchel = (drfScheduleObject_v06_0)v_ScheduleList.get(i);
	 					 			// Exact, case-sensitive comparison against the trimmed
	 					 			// argument; a null schedule entry is skipped.
	 					 			if(ObjSchel != null && (ObjSchel.ID.equals(sID.trim()))){
	 					 				bNoMatch = false;
	 					 				msgSubDisableScheduler_REQ objDisSch = new msgSubDisableScheduler_REQ();
	 					 				HashSet h = new HashSet();
	 				 					h.add(sID.trim());
	 					 				objDisSch.scheduleIds = h;
	 					 			 
	 					 				// An already disabled schedule is reported and leaves
	 					 				// exitVal at 1.
	 					 				if(ObjSchel.m_bEnabled){
	 					 					sStatus = objdrConfLib.fnDisableSchedule(objDisSch);
	 					 					if(sStatus.equalsIgnoreCase("Success")) {
	 					 						System.out.println("Schedule Disabled Successfully");
	 					 						exitVal = 0;
	 					 						// The loop stops after a successful disable; after a
	 					 						// failed one it goes on checking the remaining
	 					 						// entries.
	 					 						break;
	 					 					}
	 					 					else
	 					 						System.out.println("drfCliMsg: Unable to disable Schedule successfully. "+sStatus);
	 					 					} else {System.out.println("The Schedule is already Disabled.");}
	 					 				
	 					 			}
	 					 		}
	 					 		if(bNoMatch)
	 					 			System.out.println("drfCliMsg:  The Schedule does not exist ");
	 					 		
	 					 		return "drfCliCommand: status done";
	 					 	 	
	 					 	}else {
	 					 		System.out.println("drfCliMsg:  No Schedules are configured ");
	 					 	 
	 					 	}
	 					}else {
	 						System.out.println("drfCliMsg:  Unable to get registration class reference");
	 					}
	 				} else{
 						System.out.println("drfCliMsg: error occurred:"+ objShowSchedu.m_sErrDesc);
 					}
 				}else {
 					System.out.println("drfCliMsg: error occurred: Unable to get a reference to the message object");
 				}
	 	 	}
	 	 	else {
	 	 		System.out.println("drfCliMsg:  Unable to get a reference to ConfigLibrary interface");
	 	 		
	 	 	}
	 	}
	 	catch(Exception ex){
	 		// Exceptions are printed and fall through to the normal "status done" return, with
	 		// exitVal still 1.
	 		System.out.println("drfCliMsg: error occurred:"+ex);
	 	}
    return "drfCliCommand: status done";
  }

  /**
   * Each part is stopped only if it was set; proc is never assigned inside this class, so it must
   * come from outside.
   */
  public void destroyCmd() {
    if (sgIn != null) {
      sgIn.stopStream();
      sgIn.interrupt();
    }
    if (sgOut != null) {
      sgOut.stopStream();
      sgOut.interrupt();
    }
    if (proc != null)
      proc.destroy();
  }

}
