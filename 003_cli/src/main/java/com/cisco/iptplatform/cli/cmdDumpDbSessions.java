/*
 * Runs a database session script for the platform's OS and reduces the outcome to "PASS" or
 * "ERROR". executeCmd picks a Linux or Windows command line by OS name, hands it to
 * cmdShowTechCCMDB to run, and checks the stored exit code. main drives it once and prints a
 * message only on "ERROR".
 */
package com.cisco.iptplatform.cli;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmdDumpDbSessions extends cmdBaseDbOSI
{
     private final Log m_log = LogFactory.getLog(  cmdDumpDbSessions.class ); 
     int m_iExitResult = 0;
    public cmdDumpDbSessions()
    {
    super("cmdDumpDbSessions");
	m_log.debug("cmdDumpDbSessions :: Constructor");
    }
    public String executeCmd(String subCmd)
    {
	    String query=null;
	    String osValue = ccmConstants.getOSName();
	    cmdShowTechCCMDB cmdshowtechccmdb= new cmdShowTechCCMDB();
	    // m_iExitResult starts at 0, so an OS name that matches neither branch runs nothing and
	    // returns "PASS".
	    if (osValue.equals("Linux"))
	    {
	    	 query = new String("sudo -u informix /usr/local/cm/bin/dbsession.py");		    
	    	 m_iExitResult = cmdshowtechccmdb.executeLinuxQuery(query);
	     }
	    
	    else if (osValue.equals("Windows 2000") || osValue.equals("Windows 2003"))
	    {
		    query = new String("python C:\\Cisco\\cm\\bin\\dbsession.py");
		    m_iExitResult = cmdshowtechccmdb.executeWindowsQuery(query);		    
		}

	    if (m_iExitResult != 0)
	    {
		    m_log.error("Error::" + m_Exec.getOutput() + m_Exec.getError());
		    m_log.error("Error::" + m_Exec.getOutput() + m_Exec.getError());
		    return "ERROR";
	    }
	    return "PASS";
    }
public static void main(String args[]) 
{
    cmdDumpDbSessions cmddumpdbsessions = new cmdDumpDbSessions();
    String chkStatus = cmddumpdbsessions.executeCmd("dbsessions");
    if (chkStatus.equals("ERROR"))
    {
		System.out.println("Command executed UnSuccessfully");
    }
    }
}
