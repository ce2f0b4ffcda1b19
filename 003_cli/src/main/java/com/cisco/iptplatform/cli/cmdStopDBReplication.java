/*
 * Stops automatic database replication setup. It prints a banner, picks a stop script by the OS
 * name from ccmConstants and runs it through cmdShowTechCCMDB: on Linux through sudo, and on
 * Windows 2000 or 2003 through python. The script's exit result maps to a return of 0, or to 1
 * with the query logged as an error.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmdStopDBReplication 
{     
    private final Log m_log =
        LogFactory.getLog(cmdStopDBReplication.class);
    cmExecCommand m_Exec = new cmExecCommand();
    
    /**
     * Starts at 1, so an OS name that matches neither branch runs nothing and returns 1, logging a
     * null query.
     */
    int m_iExitResult = 1;
    
    public int executecommand()
    {
        m_log.debug("cmdStopDBReplication::executecommand()");
        String query=null;
        String osValue = ccmConstants.getOSName();
        cmdShowTechCCMDB cmdshowtechccmdb = new cmdShowTechCCMDB();
        System.out.println("********************************************************************************************");
        System.out.println("This command will delete the marker file(s) so that automatic replication setup is stopped");
        System.out.println("It will also stop any replication setup currently executing");
        System.out.println("********************************************************************************************");
        System.out.println("");
        // Only the exact strings "Linux", "Windows 2000" and "Windows 2003" select a script.
        if(osValue.equals("Linux"))
        {
        	query = new String("sudo -u root /usr/local/cm/bin/DbReplStop.py");
        	m_iExitResult = cmdshowtechccmdb.executeLinuxQuery(query);
        }
        else if(osValue.equals("Windows 2000") || osValue.equals("Windows 2003"))
        {
        	query = new String("python c:\\cisco\\cm\\bin\\DbReplStop.py");
        	m_iExitResult = cmdshowtechccmdb.executeWindowsQuery(query);
        }
        if(m_iExitResult!=0)
        {
            m_log.error("Error::Unable to execute the query "+query);
            m_log.error("Error::"+m_Exec.getOutput()+m_Exec.getError());            
            return 1;
            
        }
        else
        {            
            return 0;
        }      
        
    }    
}
