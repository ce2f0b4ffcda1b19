/*
 * Enables one backup schedule, chosen by id, for a CLI command. It refuses to run while the config
 * library reports a busy operation. Otherwise it fetches every configured schedule, looks for the
 * one whose ID equals the trimmed argument, and sends an enable request only if that schedule is
 * currently disabled. All results go to standard output, and exitVal drops to 0 only after a
 * successful enable. The gobbler threads, pipes and process are used only when destroyCmd tears
 * the command down.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.drf.drfConfigLibrary;
import com.cisco.cpi.drf.drfScheduleObject_v06_0;
import com.cisco.cpi.drf.msgSubEnableScheduler_REQ;
import com.cisco.cpi.drf.msgSubShowDestination_RES;
import com.cisco.cpi.drf.msgSubShowSchedule_RES;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.log4j.Logger;

public class cmdEnableSchedule
{
    /**
     * Output and input gobblers are injected through the setters; destroyCmd stops and interrupts
     * whichever ones are set.
     */
    StreamGobbler sgOut = null;
    StreamGobbler sgIn = null;
    StringBuffer errStr = new StringBuffer();
    Process proc = null;
    /**
     * Starts at 1 and becomes 0 only when fnEnableSchedule answers "Success" (any case); every
     * other path leaves it at 1.
     */
    int exitVal = 1;
    PipedOutputStream po = null;
    PipedInputStream pi = null;
    StringBuffer strOut = new StringBuffer("");
    
    
    /**
     * Both loggers start null; log is checked for null before each use, and ConfigLog is handed to
     * the library constructor as it stands.
     */
    private static Log log = null;
    private static Logger ConfigLog = null;
    
    drfConfigLibrary objdrfConfigLib;    
    /**
     * Constructor.
     */
    public cmdEnableSchedule()
    {
        try {
            // The input pipe is connected to po, so bytes written to po can be read from pi; a
            // failure here is only printed, leaving a field null.
            po = new PipedOutputStream();
            pi = new PipedInputStream(po);                      
        } catch (Throwable t) {
            t.printStackTrace();           
        }
    }

    /**
     * method to store reference to the StreamGobbler class which handles
     * the o/p from the exec process.
     * @param sg class of type StreamGobbler
     */
    public void setProcOutStream(StreamGobbler sg)
    {
        sgOut = sg;
    }
    public void setProcInStream(StreamGobbler sg)
    {
        sgIn = sg;
    }
    
    
    /**
     * method to get the exit value of the command
     * @return exit value
     */
    public int getExitValue()
    {
        return exitVal;
    }

    public String getExitString()
    {
        return errStr.toString();
    }

    /**
     * Enables the schedule with the given id if it exists and is not already enabled.
     * @param sID id of the schedule to enable
     * @return "ERROR" if another backup/restore operation is in progress,
     * otherwise the status string
     */

    public String executeCmd(String sID)
    {              
        // Holds the status string returned by fnEnableSchedule; it stays empty unless an enable
        // request is sent.
        String sStatus = "";
        try
        {
            msgSubShowSchedule_RES objShowSche = new msgSubShowSchedule_RES();
            // A library instance is built on each call from the given log4j configuration path and
            // shadows the objdrfConfigLib field.
            drfConfigLibrary objdrfConfigLib = new drfConfigLibrary(ConfigLog, "/usr/local/platform/conf/cli_log4j.xml");
            //checking if objConfig lib is valid and getting various values 
            if(objdrfConfigLib != null)
            {
                // An empty answer means the system is idle; any other value names the running
                // operation, which is printed before "ERROR" is returned without reading
                // schedules.
                String busystate = objdrfConfigLib.fnSystemBusy();
                if (!busystate.equalsIgnoreCase(""))
                {
                    System.out.println("drfCliMsg: " + busystate + " operation currently in progress....For the latest information on the state of the system, please use the 'utils disaster_recovery status Backup/Restore' command");
                    return "ERROR";
                }
                objShowSche = objdrfConfigLib.fnGetSchedule();
                if(log != null)
                    log.info("Schedule name =" + sID + "\n");
                    if(objShowSche != null)
                    {
                        if(objShowSche.m_iResponse == 0)
                        {
                            if(objShowSche.m_Schedules != null)
                            {
                                // The schedule map's values are copied into a Vector so they can
                                // be walked by index.
                                HashMap scheduleMap = objShowSche.m_Schedules;
                                Vector v_ScheduleList = null;
                                if (scheduleMap != null  && scheduleMap.values() != null)
                                {
                                    v_ScheduleList = new Vector(scheduleMap.values());
                                }
                                int ilength = v_ScheduleList.size();
                                boolean bNoMatch = true;
                                if(v_ScheduleList != null && ilength != 0)
                                {
                                    // For each schedule the destination is looked up by deviceId
                                    // before the ID test; only the matching schedule's destination
                                    // is used, to decide on the local-storage warning.
                                    for(int i=0;i< ilength;i++)
                                    {
                                        drfScheduleObject_v06_0 ObjSchel = (drfScheduleObject_v06_0)v_ScheduleList.get(i);
                                        String deviceId = ObjSchel.deviceId;
                                        msgSubShowDestination_RES destRes = objdrfConfigLib.fnGetDestination(deviceId);
                                        // The argument is trimmed before comparing, so " 3 "
                                        // matches a schedule whose ID is "3".
                                        if(ObjSchel != null )
								if (ObjSchel.ID.equals(sID.trim()))
                                        {
                                            bNoMatch = false;
                                            msgSubEnableScheduler_REQ objEnaSch =new msgSubEnableScheduler_REQ();
                                            // The enable request carries a set holding only the
                                            // trimmed id.
                                            HashSet h = new HashSet();
                                            h.add(sID.trim());
                                            objEnaSch.scheduleIds = h;                                            
					    // An already enabled schedule gets a message only: no request is sent and
					    // exitVal stays 1.
					    if(!ObjSchel.m_bEnabled)
					                    {
					        sStatus = objdrfConfigLib.fnEnableSchedule(objEnaSch);					     				     
					        if(sStatus.equalsIgnoreCase("Success"))
					                 {
					                    // Local destinations get an extra warning, because
					                    // archives not accessed for a week are deleted
					                    // automatically from the local location.
					                    if(destRes.m_Destination.devicetype.equalsIgnoreCase("local"))
					                    {
					                            System.out.println("Schedule Enabled Successfully.");
					                            System.out.println("WARNING : Backup Archive files not accessed for a week will be automatically deleted from local location.");
					                            System.out.println("Make sure to copy the backup set to some sftp location. ");
					                    exitVal = 0;
					                            // Breaking ends the scan once the schedule is
					                            // enabled; after a failed or redundant enable the
					                            // loop goes on through the remaining schedules.
					                            break;
					                    }
					                    	System.out.println("Schedule Enabled Successfully");
					                     exitVal = 0;
					                     break;
					                 }
					                 else
					                 {
					                        System.out.println("drfCliMsg: Unable to enable Schedule successfully. " + sStatus);
	                                           }
					                   }else
					                   {
					                   	System.out.println("The Schedule is already Enabled.");
					                   }
                                        }                                         
                                        
                                    }
                                    // Still true only if no schedule ID matched the argument.
                                    if(bNoMatch)
                                    {
                                        System.out.println("drfCliMsg:  The Schedule does not exist ");
                                    }
                                    // This is the same string as the fall-through return, so
                                    // callers can only tell the busy case, which returns "ERROR",
                                    // apart from the rest.
                                    return("drfCliCommand: status done");                                    
                                }
                                else
                                {
                                    System.out.println("drfCliMsg:  No Schedules are configured ");
                                }
                            } else 
                            {
                                System.out.println("drfCliMsg:  Unable to get registration class reference");
                            }                            
                        }else 
                        {
                            System.out.println("drfCliMsg: error occurred:" + objShowSche.m_sErrDesc);
                        }
                    } else 
                    {
                        System.out.println("drfCliMsg: error occurred: Unable to get a reference to the message object");
                    }
                } else
                {
                    System.out.println("drfCliMsg:  Unable to get a reference to ConfigLibrary interface");
                }
            
        }catch(Exception ex) 
        {
            // Any exception is printed and control falls through to the normal status return,
            // leaving exitVal at 1.
            System.out.println("drfCliMsg: error occurred:" + ex);
        }
        
        return("drfCliCommand: status done");
    
    }
    

    /**
     * method to stop the write and read thread and destroy the native process
     */
    public void destroyCmd()
    {       
        // Input is stopped before output; each gobbler is told to stop and then interrupted, and
        // the process is destroyed only if one was set.
        if(sgIn != null)
        {
            sgIn.stopStream();
            sgIn.interrupt();
        }          
        if(sgOut != null)
        {
            sgOut.stopStream();            
            sgOut.interrupt();
        }            
        if(proc != null)
        {
            proc.destroy();
        }
    }
}
