/*
 * Lists the backup tar files stored on a named backup device for a command-line request.
 * executeCmd first asks the DRF config library whether a backup or restore is running. It then
 * looks up the device's destination and copies its type and path, plus host and credentials for
 * network devices, into a list request. Each returned file name is printed to standard output, and
 * the outcome code is left in exitVal for getExitValue. The piped stream pairs set up in the
 * constructor carry masked keystrokes in through getInput and echo text out through updateOutput,
 * and destroyCmd stops the attached gobblers and closes the output pipe pair.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.drf.drfConfigLibrary;
import com.cisco.cpi.drf.msgSubListBackups_REQ;
import com.cisco.cpi.drf.msgSubResponseBase;
import com.cisco.cpi.drf.msgSubShowDestination_RES;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;

public class cmdShowBackupFiles
{
	/**
	 * Shared by all instances and reassigned by each constructor; executeCmd skips its info
	 * logging while it is null.
	 */
	private static Log log = null;
	/*
         * initialize logging
         */
	private static Logger ConfigLog = null;
	String arrFiles[];
	StreamGobbler sgOut=null;
	StreamGobbler sgIn=null;
	StreamGobbler sgErr = new StreamGobbler();
	Process proc=null;
	/**
	 * po feeds pi, so bytes written by updateOutput become readable from pi; ro feeds ri, so input
	 * written to ro is what getInput reads.
	 */
	PipedOutputStream po = null, ro = null;
	PipedInputStream pi = null, ri = null;
	StringBuffer errStr = new StringBuffer();
	/**
	 * strOut holds the echo text for a single keystroke and is cleared on each loop in getInput;
	 * confirm accumulates the characters typed so far.
	 */
	StringBuffer strOut = new StringBuffer(""), confirm = new StringBuffer("");
	boolean cntrlC = false;
	String sPass= new String("");
	/**
	 * Starts at 1 and is set to 0 only on paths that count as success, so any early return or
	 * exception leaves the failure value.
	 */
	int exitVal = 1;
	drfConfigLibrary objDrfConf;

	private static cmdUtils cmdutils = null;

	/**
	 * default cstr
	 */
	public cmdShowBackupFiles()
	{
		// A logger lookup failure prints a message but does not stop construction; the static
		// field then keeps whatever it held before.
		try
		{
			log = LogFactory.getLog(cmdShowBackupFiles.class);
		}
		catch (Exception l)
		{
			System.out.println("LogConfigurationException creating logger");
			l.printStackTrace();
		}

		try
		{
			ConfigLog = Logger.getLogger(cmdShowBackupFiles.class);
		}
		catch (Exception lax)
		{
			System.out.println("Unable to get a reference to the log4j Logger: " + lax.getMessage());
			lax.printStackTrace();
		}

		cmdutils = new cmdUtils();
		// set up piped streams
		try
		{
			po = new PipedOutputStream();
			pi = new PipedInputStream(po);
			ri = new PipedInputStream();
			ro = new PipedOutputStream(ri);
		}
		catch (Throwable t)
		{
			System.out.println("IOException creaing piped streams");
			t.printStackTrace();
		}
	}

	public void setProcOutStream(StreamGobbler sg)
	{
		sgOut = sg;
	}


	public void setProcInStream(StreamGobbler sg)
	{
		sgIn = sg;
	}

	public int getExitValue()
	{
		return exitVal;
	}
	public String getExitString()
	{
		return errStr.toString();
	}

	/**
	 * remote non tape command needs dev name
	 */
	public String executeCmd(String sDeviceName)
	{
		try
		{
			msgSubListBackups_REQ objReqFiles = new msgSubListBackups_REQ();
			msgSubShowDestination_RES objShowDestRes = new msgSubShowDestination_RES();
			// The library performs the busy check, the destination lookup and the file listing
			// used below.
			drfConfigLibrary objDrfConf = new drfConfigLibrary(ConfigLog, "/usr/local/platform/conf/cli_log4j.xml");
			if(objDrfConf != null)
			{
				//Check if any operation is in progress
				String busystate = objDrfConf.fnSystemBusy();
				// A non-empty busy state names the running operation; listing is refused while it
				// runs, and exitVal stays 1.
				if(!busystate.equalsIgnoreCase(""))
				{
					System.out.println("drfCliMsg: " + busystate + " operation currently in progress....For the latest information on the state of the system, please use the 'utils disaster_recovery status Backup/Restore' command");
					return("ERROR");
				}

				objShowDestRes = objDrfConf.fnGetDestination(sDeviceName);
				if(objShowDestRes == null)
				{
					System.out.println("drfCliMsg:  No status data is available");
					return("ERROR");
				}

				//check if no device is found with given name
				if(objShowDestRes.m_Destination == null)
				{
					// A missing destination is reported, but it counts as a successful empty
					// result with exit value 0.
					System.out.println("drfCliMsg:  No device found ");
					exitVal = 0;
					return("drfCliCommand: status done");
				}
				else if (objShowDestRes.m_Destination.devicetype.equalsIgnoreCase("network"))
				{
					// A network device needs host, user name and password so that the list request
					// can reach the remote location.
					objReqFiles.devicetype = objShowDestRes.m_Destination.devicetype;
					objReqFiles.devicepath = objShowDestRes.m_Destination.devicepath;
					objReqFiles.hostname = objShowDestRes.m_Destination.hostname;
					objReqFiles.username = objShowDestRes.m_Destination.username;
					objReqFiles.password = objShowDestRes.m_Destination.password;
				}
				else if (objShowDestRes.m_Destination.devicetype.equalsIgnoreCase("tape"))
				{
					objReqFiles.devicetype = objShowDestRes.m_Destination.devicetype;
					objReqFiles.devicepath = objShowDestRes.m_Destination.devicepath;
					// For a tape device, host and user name are blanked, and the password field is
					// not set on this path.
					objReqFiles.hostname = "";
					objReqFiles.username = "";
				}
				else
				{
					// Any other device type is handled like a missing device: a message is printed
					// and the exit value is 0.
					System.out.println("drfCliMsg:  No device found ");
					exitVal = 0;
					return("drfCliCommand: status done");
				}



				if (log != null)
				{
    				    if(objShowDestRes.m_Destination.devicetype.equalsIgnoreCase("Tape"))
    				    {
    				    	log.info("DeviceType =" + objShowDestRes.m_Destination.devicetype + ", devicepath =" + objShowDestRes.m_Destination.devicepath + "\n");
                    	
    				    } 
    				    else if (objShowDestRes.m_Destination.devicetype.equalsIgnoreCase("network"))
    				    {
    				    	// The password is written to the log as asterisks, not as its value.
    				    	log.info("DeviceType =" + objShowDestRes.m_Destination.devicetype + ", devicepath =" + objShowDestRes.m_Destination.devicepath +
                                    ",hostname =" + objShowDestRes.m_Destination.hostname + 
                                    ",username =" + objShowDestRes.m_Destination.username + 
                                    ",password =****" + "\n");
    				    }           
				}
				// The library fills this object, and it tells an error (m_iResponse 1) apart from
				// a location that simply holds no tar files.
				msgSubResponseBase objResRcv = new msgSubResponseBase();
				arrFiles = objDrfConf.fnGetBackupFileList(objReqFiles, objResRcv);
				if(arrFiles != null)
				{
					if(arrFiles.length == 0)
					{
						// An empty list with response 1 is an error and keeps exitVal at 1; any
						// other empty list means no tar files were found, and the exit value is 0.
						if(objResRcv.m_iResponse == 1)
						{
							System.out.println("drfCliMsg: error occurred:" + objResRcv.m_sErrDesc);
						}
						else
						{
							System.out.println("drfCliMsg: No tar file found at given storage location");
							exitVal = 0;
						}
					}
					else
					{
						if (log != null)
						{
			    				log.info("filelist count " + arrFiles.length + "\n");
						}
						for(int i=0; i<arrFiles.length; i++)
						{
							System.out.println(arrFiles[i]);
						}
						exitVal = 0;
					}
				}
				else  if(objResRcv.m_iResponse == 1)
				{
					// A null list with response 1 prints the library's error description; any
					// other null list prints a generic failure. Both keep exitVal at 1.
					System.out.println("drfCliMsg: error occurred:" + objResRcv.m_sErrDesc);
				}
				else
				System.out.println("drfCliMsg: error occurred:error occurred:Failed to retrieve list of backup files");
			}
			else
			{
				System.out.println("drfCliMsg:  Unable to get a reference to ConfigLibrary interface");
			}
		}
		catch(Exception ex)
		{
			System.out.println("drfCliMsg: error occurred:" + ex);
		}

		// Every path that does not return early ends with this same string whatever the outcome,
		// so callers must read getExitValue to tell success from failure.
		return "drfCliCommand: show_backupfiles done";
	}



	// write out to updated StringBuffer and update pi for sending data to client
	private void updateOutput()
	{
		try
		{
			// Writes the echo text into po, then polls pi every 50 ms while it still has unread
			// bytes, so the call returns only after the reader of pi has taken the echo.
			po.write(strOut.toString().getBytes());
			po.flush();
			int piCnt = pi.available();
			while (piCnt != 0)
			{
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException exception)
				{
				}
				piCnt = pi.available();
			};
		}
		catch (Throwable t)
		{
			log.info("updateOutput()-IOException: " + t.getMessage());
		}
	}

	// read masked input from ri until newline or ctrl-c, echoing '*' per character
	private void getInput()
	{
		char cmd = 'q';

		// Reads one character per pass; the loop ends on a newline or when destroyCmd sets cntrlC.
		while (!cntrlC)
		{
			strOut.setLength(0);	// clear out old text
			try
			{
				// Polls ri every 5 ms instead of blocking in read, so cntrlC is checked between
				// polls.
				while (ri.available() == 0)
				{
					try
					{
						Thread.sleep(5);
					}
					catch (InterruptedException exception)
					{
					}
					if (cntrlC) break;
				}

				if (cntrlC) break;
				cmd = (char) ri.read();
			}
			catch (IOException ioe)
			{
				// A read failure becomes '?', which is then appended to confirm like any ordinary
				// character.
				cmd = '?';	// it's an unknown, not CR
			}

			if (cmd == '\n') break;
			else if (cmd == 0x7f || cmd == 0x08)
			{
				// Delete (0x7f) and backspace (0x08) drop the last typed character, if there is
				// one, and echo backspace, space, backspace to erase its asterisk.
				if (confirm.length() > 0) confirm.setLength(confirm.length()-1);
				strOut.append("\b \b");
				updateOutput();
			}
			else
			{
				// Every other character is kept in confirm, while only an asterisk is echoed.
				confirm.append(cmd);
				strOut.append('*');
				updateOutput();
			}
		}
		// confirm is not cleared here, so it still holds the whole typed line afterwards.
		strOut.setLength(0);
	}

	public void destroyCmd()
	{
		// Setting cntrlC first lets getInput leave its wait and read loops.
		cntrlC = true;
		cmdutils.setCntrlC();
		try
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
			// After po and pi are closed, later updateOutput writes fail and are only logged; ro
			// and ri stay open.
			if (po != null) po.close();
			if (pi != null) pi.close();
		}
		catch (IOException e)
		{
			log.info("destroyCmd: IOException: " + e);
		}
		if(proc != null)
		{
			proc.destroy();
		}
	}


}
