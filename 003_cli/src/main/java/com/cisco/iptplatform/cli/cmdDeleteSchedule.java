/*
 * Deletes disaster-recovery schedules by ID, or all of them when given "*", through the
 * configuration library, printing status lines to standard output. executeCmd first asks the
 * library for a busy state and stops if one is reported. It then loads the schedule map, finds the
 * first entry that matches, and sends one delete request holding either that ID or every key in
 * the map. exitVal starts at 1 and becomes 0 only after a delete response with code 0. destroyCmd
 * stops whichever gobblers were set through the setters and destroys proc if one is held.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.drf.drfConfigLibrary;
import com.cisco.cpi.drf.drfScheduleObject_v06_0;
import com.cisco.cpi.drf.msgSubDeleteSchedule_REQ;
import com.cisco.cpi.drf.msgSubDeleteSchedule_RES;
import com.cisco.cpi.drf.msgSubShowSchedule_RES;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.HashMap;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.log4j.Logger;

/**
 * This class will implement the CLI command that deletes disaster recovery schedules
 */
public class cmdDeleteSchedule {
    // Declaration of class data members
    StreamGobbler sgOut = null;
    StreamGobbler sgIn = null;
    StringBuffer errStr = new StringBuffer();
    Process proc = null;
    /**
     * Stays 1 for every outcome except a successful delete; callers read it through getExitValue.
     */
    int exitVal = 1;
    PipedOutputStream po = null;
    PipedInputStream pi = null;
    StringBuffer strOut = new StringBuffer("");
    /**
     * executeCmd logs through this only when it is non-null.
     */
    private static Log log = null;
    /**
     * Passed to the configuration library constructor together with the log configuration path.
     */
    private static Logger ConfigLog = null;
    // Declarations of external connectors
    drfConfigLibrary objdrfConfigLib;
    
    /**
     * Main constructor
     */
    public cmdDeleteSchedule() {
        // Connects the pipe pair so pi reads what po writes; a failure is only printed.
        try {
            this.po = new PipedOutputStream();
            this.pi = new PipedInputStream(this.po);
        } catch(Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Enables setting Process standard and error Outputs
     */
    public void setProcOutStream(StreamGobbler sg) {
        this.sgOut = sg;
    }

    /**
     * Enables setting the Process standard Input
     */
    public void setProcInStream(StreamGobbler sg) {
        this.sgIn = sg;
    }

    /**
     * Method to get the Process exit value
     */
    public int getExitValue() {
        return this.exitVal;
    }

    /**
     * Method to get the Process standard error output
     */
    public String getExitString() {
        return this.errStr.toString();
    }

    /**
     * Method to execute the delete schedule command; "*" deletes all schedules
     */
    public String executeCmd(String sID) {
        try {
            // Defining the return object
            msgSubShowSchedule_RES objShowSched = new msgSubShowSchedule_RES();
            // Create class reference
            drfConfigLibrary objdrfConfigLib = new drfConfigLibrary(ConfigLog, "/usr/local/platform/conf/cli_log4j.xml");
            // Check if the system is busy
            if(objdrfConfigLib != null) {
                // Any non-empty string is treated as an operation in progress; the method then
                // returns "ERROR" and exitVal stays 1.
                String busystate = objdrfConfigLib.fnSystemBusy();
                if(!busystate.equalsIgnoreCase("")) {
                    System.out.println("drfCliMsg: " +busystate+" operation currently in progress....For the latest information on the state of the system, please use the 'utils disaster_recovery status Backup/Restore' command");
                    return "ERROR";
                }
                // Get the Schedule information
                objShowSched = objdrfConfigLib.fnGetSchedule();
                
                if (log != null)
                {
                log.info( "Schedule name ="+sID+"\n");
                }
                if(objShowSched != null) {
                    // A response code of 0 means the schedule list was read; any other code prints
                    // its error text.
                    if(objShowSched.m_iResponse ==0) {
                        if(objShowSched.m_Schedules != null ) {
                            HashMap scheduleMap =objShowSched.m_Schedules;
                            Vector v_ScheduleList = null;
                            Vector v_ScheduleID=null ;
                            // Check if the hashmap is null
                            if( scheduleMap != null && scheduleMap.values()!=null) {
                                // Values and keys are copied from the same map, so for "*" the key
                                // vector can be sent as the full delete list.
                                v_ScheduleList = new Vector(scheduleMap.values());
                                v_ScheduleID =   new Vector(scheduleMap.keySet());
                            }
                            int ilength = v_ScheduleList.size();                            
                            boolean bNoMatch = true;                         
                            if(v_ScheduleList != null && ilength > 0) {
                                for( int i=0;i<ilength;i++)
                                {                               
                                    drfScheduleObject_v06_0 ObjSchel = (drfScheduleObject_v06_0)v_ScheduleList.get(i);                                
                                    // && binds tighter than ||, so "*" matches on the first entry
                                    // even if that entry is null, while a specific ID must equal a
                                    // non-null entry's ID after trimming.
                                    if (ObjSchel != null && ObjSchel.ID.equals(sID.trim()) || sID.trim().equalsIgnoreCase("*"))
                                    {
                                        bNoMatch = false;
                                        msgSubDeleteSchedule_REQ objDelSch = new msgSubDeleteSchedule_REQ();
                                        msgSubDeleteSchedule_RES msgRcv = new msgSubDeleteSchedule_RES();
                                        Vector v = new Vector();
                                        // The request normally holds just the trimmed ID; for "*"
                                        // it is replaced by every key in the map.
                                        v.add(sID.trim());                                        
                                        objDelSch.scheduleList = v;                                         
                                        if(sID.trim().equalsIgnoreCase("*"))   
                                            objDelSch.scheduleList = v_ScheduleID;                                       
                                        // Exactly one request is sent; the loop breaks after the
                                        // first match whether the delete succeeded or not.
                                        msgRcv = objdrfConfigLib.fnDeleteSelectedSchedules(objDelSch);
                                        if (msgRcv != null && msgRcv.m_iResponse ==0) {
                                            System.out.println("Deleted Schedule(s) Successfully");                                        
                                            this.exitVal = 0;
                                            break;
                                        }
                                        System.out.println("drfCliMsg: Unable to delete Schedule successfully. "+(msgRcv != null ? msgRcv.m_sErrDesc : ""));
                                        break;
                                    }
                                }
                                 
                                // Still true only when no entry matched and the argument was not
                                // "*".
                                if (bNoMatch)
                                    System.out.println("drfCliMsg:  The Schedule does not exist ");
                            } else {
                                System.out.println("drfCliMsg:  No Schedules are configured ");
                            }
                        } else {
                            System.out.println("drfCliMsg:  Unable to get registration class reference");
                        }
                    } else {
                        System.out.println("drfCliMsg: error occurred:"+objShowSched.m_sErrDesc);
                    }
                } else {
                    System.out.println("drfCliMsg: error occurred: Unable to get a reference to the message object");
                }              
            } else {
                System.out.println("drfCliMsg:  Unable to get a reference to ConfigLibrary interface");
            }
            
        } catch(Exception ex) {
            System.out.println("drfCliMsg: error occurred:"+ex);
        }
        // Returned for every path except the busy case, so callers must check getExitValue to
        // learn whether anything was deleted.
        return "drfCliCommand: status done";
    }

    /**
     * Method to handle the case when CNTL^c is pressed 
     */
    public void destroyCmd() {
        // Each gobbler is asked to stop and then interrupted, in case it is blocked on a read.
        if(this.sgIn != null) {
            this.sgIn.stopStream();
            this.sgIn.interrupt();
        }
        if(this.sgOut != null) {
            this.sgOut.stopStream();
            this.sgOut.interrupt();
        }
        if(this.proc != null) {
            this.proc.destroy();
        }
    }    

}
