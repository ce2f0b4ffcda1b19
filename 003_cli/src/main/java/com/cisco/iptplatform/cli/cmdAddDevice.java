/*
 * Adds a backup destination device of type tape, network or local from the command line.
 * executeCmd validates the backup set count, checks product and busy-state preconditions, rejects
 * duplicate names, then fills an update request and saves it through the configuration library.
 * For a network device it prompts for a password over two piped stream pairs: text written to po
 * surfaces on pi, which is handed to the output gobbler, and bytes the input gobbler writes into
 * ro are read back here from ri. Both gobblers must be set through setProcOutStream and
 * setProcInStream before a network add runs. exitVal starts at 1 and becomes 0 only after a
 * successful save.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.drf.drfConfigLibrary;
import com.cisco.cpi.drf.msgSubShowDestination_RES;
import com.cisco.cpi.drf.msgSubUpdateDestination_REQ;
import com.cisco.platform.install.iproduct.Product;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;

public class cmdAddDevice {

	/**
	 * Static, but assigned in the constructor, so every new instance reassigns it; it stays null
	 * if creation fails, which is why later logging is guarded by null checks.
	 */
	private static Log log = null;
	private static Logger ConfigLog = null;
	
	StreamGobbler sgOut 			= null;
	StreamGobbler sgIn              = null;
	StreamGobbler sgErr 			= new StreamGobbler();
	Process 	  proc 				= null;
	StringBuffer  errStr 			= new StringBuffer();
	/**
	 * Stays 1 unless fnSaveDestination reports success, so every early return and every exception
	 * leaves a nonzero exit value.
	 */
	int           exitVal 			= 1;

	PipedInputStream       pi               = null;
	/**
	 * Accumulates the characters typed at the password prompt; getInput edits it and executeCmd
	 * copies it into sPwd.
	 */
	StringBuffer 	       confirm          = new StringBuffer("");

	PipedOutputStream      ro               = null;
	PipedOutputStream      po               = null;
	PipedInputStream       ri              = null;
	StringBuffer 	       strOut           = new StringBuffer("");
	/**
	 * getInput checks this flag both while waiting for a character and before reading one, and
	 * stops collecting input when it is true.
	 */
	boolean 		       cntrlC           = false;
  
	String                 sPwd             = new String("");
	String                 sMaxLimit        = "";
	Product product = new Product();
  
	//Constructor
	public cmdAddDevice() {
		try {
			log = LogFactory.getLog(cmdAddDevice.class);
		} catch(Exception ex) {
			System.out.println("LogConfigurationException creating logger");
			ex.printStackTrace();
		}

		try {
			ConfigLog = Logger.getLogger(cmdAddDevice.class);
		} catch(Exception ex){
			System.out.println("Unable to get a reference to the log4j Logger: " + ex.getMessage());
			ex.printStackTrace();
		}
		
		try {
			po  =  new PipedOutputStream();
			pi  =  new PipedInputStream(po);
			ri  =  new PipedInputStream();
			ro  =  new PipedOutputStream(ri);
		} catch (Throwable e) {
			System.out.println ("IOException creaing piped streams");
			e.printStackTrace();
		}

	}
	
	//Methods
	public void setProcOutStream(StreamGobbler sg) {
		sgOut = sg;
	}
	
	/**
	 * Must be called before a network add, because that branch feeds ro to this gobbler and then
	 * reads the typed characters from ri.
	 */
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
	 * Returns a status string rather than throwing. Input errors return an invalid-option or
	 * invalid-operation message, a busy system returns ERROR, and every path that reaches the save
	 * returns the done status. Success is reported only through exitVal.
	 */
	public String executeCmd(String sDeviceType, String sDeviceName, String sPath, String sServer, String sUserId, String sBackupSetCount) {

		// Default backup set count, kept when the relevant argument is null or blank. For a
		// network device, " 5 " trims to 5 and is accepted, "15" is rejected by the 1 to 14 range
		// check, and "x" fails to parse.
		int iBackupSetCount = 2;
		if(sDeviceType.equalsIgnoreCase("network") && sBackupSetCount!=null)
		{
			sBackupSetCount = sBackupSetCount.trim();
			if(!sBackupSetCount.equalsIgnoreCase("")) 
			{
				try
				{
					iBackupSetCount = Integer.parseInt(sBackupSetCount);
				}
				catch(NumberFormatException Ex)
				{
				  System.out.println("\nPlease provide an integer value for no.of backups\n");
				  return "drfCliMsg:  Invalid option entered";
				}
				if(iBackupSetCount<1 || iBackupSetCount>14) 
				{
					System.out.println("drfCliMsg:  No.of backup to store on network directory is 1 to 14");
					return "drfCliMsg:  Invalid option entered";
				}
			}
		}
		// For local devices the path argument carries the backup set count
		if(sDeviceType.equalsIgnoreCase("local") && sPath!=null)
		{
			// A local device never stores sPath as its path, so passing "3" here yields a backup
			// set count of 3 with the same 1 to 14 limit.
			sPath = sPath.trim();
			if(!sPath.equalsIgnoreCase("")) 
			{
				try
				{
					iBackupSetCount = Integer.parseInt(sPath);
				}
				catch(NumberFormatException Ex)
				{
				  System.out.println("\nPlease provide an integer value for no.of backups\n");
				  return "drfCliMsg:  Invalid option entered";
				}
				if(iBackupSetCount<1 || iBackupSetCount>14) 
				{
					System.out.println("drfCliMsg:  No.of backup to store on network directory is 1 to 14");
					return "drfCliMsg:  Invalid option entered";
				}
			}
		}
		try {

			// The product checks run before the busy check and the name checks: tape is refused
			// when the product is installed, and local is refused when it is not.
			if((sDeviceType.equalsIgnoreCase("tape"))&&(product.isProductInstalled("ViPR"))) {
				System.out.println("The Product Installed: 'Vipr' does not support a adding a Tape device" );
				return "drfCliMsg:  Invalid operation type entered";
			}			
			if((sDeviceType.equalsIgnoreCase("local"))&&(!product.isProductInstalled("ViPR"))) {
				System.out.println("Adding Local Device is not supported on this deployment." );
				return "drfCliMsg:  Invalid operation type entered";
			}

			msgSubUpdateDestination_REQ objDestReq = new msgSubUpdateDestination_REQ();
                        drfConfigLibrary objdrfConfLib = new drfConfigLibrary(ConfigLog,"/usr/local/platform/conf/cli_log4j.xml");
                        msgSubShowDestination_RES objRes = new msgSubShowDestination_RES();
            // A non-empty result names the backup or restore operation in progress, and the add is
            // abandoned before anything is prompted or saved.
            String busystate = objdrfConfLib.fnSystemBusy();
            if(!busystate.equalsIgnoreCase(""))
            {
                System.out.println("drfCliMsg: " + busystate + " operation currently in progress....For the latest information on the state of the system, please use the 'utils disaster_recovery status Backup/Restore' command");
                return "ERROR";
            }
            
            // Only letters, digits, space, underscore and hyphen pass; because the pattern uses *,
            // an empty name also matches.
            if (!sDeviceName.matches("[a-zA-Z 0-9_-]*")) {
            	System.out.println(" Backup device name may only contain alphanumeric characters, space ( ), dashes (-), and underscores (_)");
				return "drfCliMsg:  Invalid option entered";
            }
            // Names are compared case-insensitively, so "Backup1" is refused when "backup1"
            // already exists; a null list skips the check.
            String [] strArrList = objdrfConfLib.fnGetDeviceListNames(objRes);
            if(strArrList!=null)
            {
            	for(int i=0; i<strArrList.length; i++)
            	{
            		if(strArrList[i].equalsIgnoreCase(sDeviceName))
            		{
            			System.out.println("The configured backup device name already exists. Please change the backup device name and try again");
        				return "drfCliMsg:  Invalid option entered";
            		}
            	}
            }
                         
                        // Device types are matched case-insensitively. Each branch sets every
                        // field of the request, including an empty schedule list, so the saved
                        // destination does not depend on earlier state.
                        if (sDeviceType.equalsIgnoreCase("Tape"))
                        {                                
                                objDestReq.m_Device.storagelocationname = sDeviceName;
                                objDestReq.m_Device.version = "1.0.0";
                                objDestReq.m_Device.devicetype = "TAPE";
				objDestReq.m_Device.devicepath = sPath;
                                objDestReq.m_Device.hostname = "";
                                objDestReq.m_Device.username = "";
                                objDestReq.m_Device.password = "";
								objDestReq.m_Device.m_iBackupSetCount = iBackupSetCount;
								objDestReq.m_Device.schedules = new Vector<>();
                        }
                        else if(sDeviceType.equalsIgnoreCase("Network"))
                        {
                                // The gobblers are started on the pipes before the prompt is
                                // written, so updateOutput has a reader to drain pi and getInput
                                // has a writer feeding ri.
                                sgOut.setStream(pi);
                                sgOut.start();
                                sgIn.setStream(ro);
                                sgIn.start(); 
                                // Clears both buffers so that text left from an earlier prompt is
                                // neither shown again nor counted as part of the password.
                                confirm.setLength(0);
                                strOut.setLength(0);
                                strOut.append("Please enter password to connect to network server " + sServer + ":");
                                updateOutput();
                                getInput();
                                sPwd = new String(confirm);    

				System.out.println();
                                objDestReq.m_Device.storagelocationname = sDeviceName;
                                objDestReq.m_Device.version = "1.0.0";
                                objDestReq.m_Device.devicetype = "NETWORK";
                                objDestReq.m_Device.devicepath = sPath;
                                objDestReq.m_Device.hostname = sServer;
                                objDestReq.m_Device.username = sUserId;
                                objDestReq.m_Device.password = sPwd;
								objDestReq.m_Device.m_iBackupSetCount = iBackupSetCount;
								objDestReq.m_Device.schedules = new Vector<>();
                                       
                                if (log != null)
                                {
                                        log.info("DeviceID = " + sDeviceName + " DeviceType = " + sDeviceType + " DevicePath = " + sPath +
                                                         "Hostname = " + sServer + " Username = " + sUserId +"\n");
                                }
                        }
                        else if(sDeviceType.equalsIgnoreCase("Local"))
                        {
                                objDestReq.m_Device.storagelocationname = sDeviceName;
                                objDestReq.m_Device.version = "1.0.0";
                                objDestReq.m_Device.devicetype = "LOCAL";
                                objDestReq.m_Device.devicepath = "/common/chroot/backup";
                                objDestReq.m_Device.hostname = "";
                                objDestReq.m_Device.username = "";
                                objDestReq.m_Device.password = "";
                                objDestReq.m_Device.m_iBackupSetCount = iBackupSetCount;
								objDestReq.m_Device.schedules = new Vector<>();

                                if (log != null)
                                {
                                        log.info("DeviceID = " + sDeviceName + " DeviceType = " + sDeviceType + " DevicePath = " + sPath +
                                                         "Hostname = " + sServer + " Username = " + sUserId +"\n");
                                }
                        }
                        if(objdrfConfLib!=null)
                        {
                                // Only the exact text "Update successful", ignoring case, counts
                                // as success; any other status is printed after the failure
                                // message.
                                String status = objdrfConfLib.fnSaveDestination(objDestReq);
                                
                                if(log!=null)
                                {
                                        log.info("function fnSaveDestination return value " + status + "\n");
                                }
                                if(status.equalsIgnoreCase("Update successful"))
                                {
                                        exitVal = 0;
                                        System.out.println("drfCliMsg: Backup Device has been saved successfully.");
                                        if(log!=null)
                                        {
                                                log.info("DeviceID = " + sDeviceName + ". Backup Device has been saved successfully . \n");
                                        }
                                }
                                else
                                {
                                        System.out.println("drfCliMsg: Unable to save Backup Device successfully. " + status);
                                        if(log!=null)
                                        {
                                                log.info("DeviceID = " + sDeviceName + ". Backup Device has not been saved successfully" + status);
                                        }
                                }
                        }
                        else
                        {
                                System.out.println("drfCliMsg:  Unable to get a reference to ConfigLibrary interface");
                        }
                }
                catch(Exception ex)
                {
                        // Any exception, including ones from the product checks or the
                        // configuration library, is printed and falls through to the done status,
                        // with exitVal still 1.
                        System.out.println("drfCliMsg: error occurred:" + ex);
                }

                return "drfCliCommand: status done";
        }
        
        /**
         * Writes strOut to po, then checks pi every 50 ms until it is empty. This makes the prompt
         * or echo reach the output gobbler before input is read, so it depends on that gobbler
         * consuming pi.
         */
        private void updateOutput()
        {
                try
                {
                        po.write(strOut.toString().getBytes());
                        po.flush();
                        int piCnt = pi.available();
                        // Wait until the output gobbler has consumed everything written
                        while (piCnt!=0)
                        {
                                try {Thread.sleep(50);} catch (InterruptedException e) {}
                                piCnt = pi.available();
                        }
                }
                catch (Throwable e) {
                        System.out.println ("IOException\n");    
                        e.printStackTrace();
                }
        }
        
        /**
         * Reads the password one character at a time from ri until a newline or cntrlC. Codes 127
         * and 8 drop the last stored character and send "\b \b" to erase one echoed asterisk.
         * Every other character is stored and echoed as '*'. For example, typing a, b, backspace,
         * c, newline stores "ac" and echoes "**\b \b*".
         */
        private void getInput()
        {
                char cmd = 'q';
                while (!cntrlC)
                {               
                        strOut.setLength(0);
                        // Poll until input is available so the read never blocks
                        try
                        {
                                // Yields instead of calling a blocking read, so a cntrlC set while
                                // nothing has been typed still ends the loop.
                                while (ri.available() == 0)
                                {
                                        Thread.yield();
                                        if (cntrlC) break;
                                }       
                                if (cntrlC) break;
                                cmd = (char)ri.read();
                        } catch (IOException ioe) { cmd = '?'; }
                        if (cmd == '\n') {
                                break;
                        } else {
                                if ((cmd == 127) || (cmd == 8))
                                {
                                        if (confirm.length()>0)
                                        {
                                                confirm.setLength(confirm.length()-1);
                                        }
                                        strOut.append("\b \b");
                                        updateOutput();
                                }
                                else
                                {                               
                                        confirm.append(cmd);
                                        strOut.append('*');
                                        updateOutput();
                                }
                        }
                }       
                strOut.setLength(0);
        }
        
        /**
         * Each gobbler is stopped and interrupted only if it was set, so calling this before any
         * network add is harmless; proc is destroyed only when non-null.
         */
        public void destroyCmd()
        {
                if (sgIn != null)
                {
                        sgIn.stopStream();
                        sgIn.interrupt();
                }
                if (sgOut != null)
                {
                        sgOut.stopStream();
                        sgOut.interrupt();
                }
                if (proc != null) proc.destroy();
        }
}
