/*
 * Runs the database state info script for a database type, choosing a Linux or Windows command by
 * OS name and running it through cmdShowTechCCMDB; returns 0 on success and 1 otherwise.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmdDumpDbStateInfo 
{

	    private final Log m_log = LogFactory.getLog(cmdDumpDbStateInfo.class);
	    cmExecCommand m_Exec = new cmExecCommand();
	    String dbStateInfoCmd = null;
	    cmdShowTechCCMDB cmdshowtechccmdb= new cmdShowTechCCMDB();
	    int m_iExitResult = 1;
	    String m_dbType = "ccm";



	    public int executeonstatcommands(String dbType) 
	    {
	    	
	    m_dbType = dbType;
	    String osValue=ccmConstants.getOSName();
	    int chkStatus = 1;
	    
	    if(osValue.equals("Linux"))
	    {
	    	// Only the Linux command passes the type on; for example, "ccm" appends " ccm" to the
	    	// script path.
	    	dbStateInfoCmd = new String("sudo -u informix /usr/local/cm/bin/dbStateInfo.py " + m_dbType);
		    m_iExitResult = cmdshowtechccmdb.executeLinuxQuery(dbStateInfoCmd);
	    }
	    else if (osValue.equals("Windows 2000") || osValue.equals("Windows 2003"))
	    {
	    	dbStateInfoCmd = new String("python C:\\Cisco\\cm\\bin\\dbStateInfo.py");
		    m_iExitResult = cmdshowtechccmdb.executeWindowsQuery(dbStateInfoCmd);
	    }
	    
	    // m_iExitResult starts at 1, so an unmatched OS fails, but a reused instance checks the
	    // previous call's code instead.
	    if (m_iExitResult != 0)
	    {
	    	System.out.println("Unable to execute the command");
	    	return 1;
	    }
	    return 0;
	    }
	    
    
}
