/*
 * Runs the dbIntegrity.py script and returns its exit status. On Linux the script runs as root
 * through cmdShowTechCCMDB.executeLinuxQuery, with dbType shell-quoted as its argument. On Windows
 * 2000/2003 the Python script runs without a type argument. Other OS names leave the result at 1
 * and log an error.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

    public class cmdDumpDbIntegrity
    {
        private final Log m_log = LogFactory.getLog( cmdDumpDbIntegrity.class);
        cmExecCommand m_Exec = new cmExecCommand(); 
        cmdShowTechCCMDB cmdshowtechccmdb = new  cmdShowTechCCMDB();
        int m_iExitResult = 1;
        String SQL = null;
        String m_dbType = "ccm";
        public int executecommand( String dbType)
        {   
            m_dbType = dbType;
            m_log.debug("Inside cmdDumpDbIntegrity");
             String oncheckCmd = null;
             String osValue = ccmConstants.getOSName();
             // This local shadows the field of the same name; starting at 1 reports an
             // unrecognised OS as a failure.
             int m_iExitResult = 1;
            
             if (osValue.equals("Linux"))
             {          
                 oncheckCmd = new String("sudo -u root /usr/local/cm/bin/dbIntegrity.py " + quoteShellArg(m_dbType)); 
                 m_iExitResult = cmdshowtechccmdb.executeLinuxQuery(oncheckCmd);  
             }
             
             else if ( (osValue.equals("Windows 2000")) || (osValue.equals("Windows 2003")) )
             {              
                 oncheckCmd = new String("python \"C:\\Cisco\\cm\\bin\\dbIntegrity.py\"");
                 m_iExitResult = cmdshowtechccmdb.executeWindowsQuery(oncheckCmd); 
             }
             
             if (m_iExitResult != 0 )
             {
                 m_log.error("cmdDumpDbIntegrity :: Unable to Execute command " + oncheckCmd ); 
             }
             return m_iExitResult;
        }

        /**
         * Wraps arg in single quotes and turns each embedded ' into '\'' so the shell sees one
         * literal word. For example, it's becomes 'it'\''s', and null becomes ''.
         */
        private static String quoteShellArg(String arg)
        {
            if (arg == null)
                return "''";
            return "'" + arg.replace("'", "'\\''") + "'";
        }
    }
