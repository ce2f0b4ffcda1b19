/*
 * Maps a command string to a number through ccmConstants and runs the matching database helper
 * command, storing its result code in m_iExitResult for getExitValue. Numbers outside the handled
 * cases do nothing. main lets the class run standalone with exactly one argument. main always
 * exits with status 0, so the helper's result is not visible to a calling process.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CLI Command Utils Db Implementation
 */

public class cmdUtilsDb extends cmdBaseDbOSI
{
    private final Log m_log = LogFactory.getLog(cmdUtilsDb.class);

    // Invoke a command exec
    cmExecCommand m_Exec = new cmExecCommand();

    /**
     * Stays 1 when the string maps to no handled case.
     */
    int m_iExitResult = 1;
    String m_sErrorResult = "";

    Process proc = null;
    String SQL = null;
    
    public cmdUtilsDb()
    {
        super("cmdUtilsDb");
    }

    /*
     ********************************************
     * executeCmd(String cmdString)
     * 
     * Maps the given command string to a database utility
     * command and executes it.
     ********************************************
     */
    public String executeCmd(String cmdString)
    {
        m_log.debug("cmdUtilsDb::executeCmd()");

        String chkCmd = cmdString;
        
        int value = 1;

        // The map is built again before every lookup.
        ccmConstants.createMap();
        value = ccmConstants.getMappingValue(chkCmd);
        
        // Cases 21 to 23 each run their own command; 24 and 25 share the drop call with false, and
        // 26 and 29 share it with true; any other value leaves m_iExitResult unchanged.
        switch(value)
        {
        case 21:
            cmdResetUserName cmdresetusername = new cmdResetUserName();
            m_iExitResult = cmdresetusername.executecommand();
            break;
        case 22:
            cmdResetPasswd cmdresetpasswd = new cmdResetPasswd();
            m_iExitResult = cmdresetpasswd.executecommand();
            break;
        case 23:
            cmdStopDBReplication cmdstopdbreplication = new cmdStopDBReplication();
            m_iExitResult = cmdstopdbreplication.executecommand();
            break;
        case 24:
        case 25:
            cmdDropAdminDb cmddropadmindb = new cmdDropAdminDb();
            m_iExitResult = cmddropadmindb.executecommand(false);
            break;
        case 26:
        case 29:
            cmddropadmindb = new cmdDropAdminDb();
            m_iExitResult = cmddropadmindb.executecommand(true);
            break;
        }

        // The outcome is reported only through getExitValue; the returned text is always empty.
        return "";
    }
    
    // The following methods are required to be overridden although not actually used
    @Override
    public void setProcOutStream(StreamGobbler sg) {}

    @Override
    public void setProcInStream(StreamGobbler sg) {}

    @Override
    public int getExitValue()
    {
    	return m_iExitResult;
    }

    @Override
    public String getExitString()
    {
    	return m_sErrorResult;
    }

    @Override
    public void destroyCmd() throws Throwable
    {
    	m_log.debug("cmdUtilsDb:: Utils command caught <ctrl><c>");
    	m_Exec.Destroy();
    }
    
    /**
     * With one argument the command runs; otherwise usage and a failure message are printed.
     * System.exit(0) ends the JVM either way.
     */
    public static void main(String args[])
    {
        cmdUtilsDb cmdutilsdb = new cmdUtilsDb();
        if (args.length == 1)
        {
            String paramVal = args[0];
            cmdutilsdb.executeCmd(paramVal);
        }
        else
        {
            cmdutilsdb.usage();
            System.out.println("Command executed Unsuccessfully");
        }
        
        System.exit(0);
    }
    
    /**
     * Prints nothing.
     */
    public void usage()
    {
    }

}
