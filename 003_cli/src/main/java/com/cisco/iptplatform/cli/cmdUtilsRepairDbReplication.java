/*
 * Starts replication repair for one named node or for "all" by running a Python script through
 * cmdShowTechCCMDB. The command line is chosen by OS name: a sudo call as a separate user on
 * Linux, or a direct python call on two Windows versions. The node argument is trimmed and must
 * match isValidNodeName before it is appended to the command. The runner's result code is kept in
 * m_iExitResult. Failures are only written to the debug log, and main always exits with status 0.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CLI Command Db Repair Db Replication Implementation
 */

public class cmdUtilsRepairDbReplication extends cmdBaseDbOSI
{
    private final Log m_log = LogFactory.getLog(cmdUtilsRepairDbReplication.class);

    // Invoke a command exec
    cmExecCommand m_Exec = new cmExecCommand();

    int m_iExitResult = 1;
    String m_sErrorResult = "";

    String query = null;
    
    cmdUtilsRepairDbReplication()
    {
        super("cmdUtilsRepairDbReplication");
        m_log.debug("Inside cmdUtilsRepairDbReplication");
    }

    /*
     ********************************************
     * executeCmd(String nvalue)
     * 
     * The command 'utils dbreplication repair <ccm>'. 
     * 
     * Invokes cmdShowTechCCMDB and executes the respective query.
     ********************************************
     */
    public String executeCmd(String nvalue)
    {
        // Only "Linux", "Windows 2000" and "Windows 2003" run anything; for other names query
        // stays null and m_iExitResult keeps its value of 1.
        String osValue = ccmConstants.getOSName();
        
        m_log.debug("cmdUtilsRepairDbReplication::executeCmd(String)");

        // A null argument becomes "", which then fails the name check.
        String nodeinfo = (nvalue == null) ? "" : nvalue.trim();
        if (!isValidNodeName(nodeinfo))
        {
            System.out.println("Invalid node name: " + nodeinfo);
            m_iExitResult = 1;
            return "";
        }
        cmdShowTechCCMDB cmdshowtechccmdb = new cmdShowTechCCMDB();
        
        System.out.println("Repairing of replication is in progress.");
        
        if(osValue.equals("Linux"))
        {
            query = new String("sudo -u informix " + "/usr/local/cm/bin/DbReplRepair.py " + nodeinfo);
            // The script runs as the listed user through sudo -u, with the node name as its single
            // argument.
            m_iExitResult = cmdshowtechccmdb.executeLinuxQuery(query);
            
        }
        else if(osValue.equals("Windows 2000") || osValue.equals("Windows 2003"))
        {
            query = new String("python C:\\Cisco\\cm\\bin\\DbReplRepair.py " + nodeinfo);
            m_iExitResult = cmdshowtechccmdb.executeWindowsQuery(query);
        }
        
        // A nonzero code is only logged at debug level; nothing extra is printed to the user.
        if (m_iExitResult != 0)
        {
            m_log.debug("Error::Unable to execute the query " + query);
            m_log.debug("Error::" + m_Exec.getOutput() + m_Exec.getError());
        }
        
        return "";
    }
    
    // The following methods are required to be overridden although not actually used
    @Override
    public void setProcOutStream(StreamGobbler sg) {}

    @Override
    public void setProcInStream(StreamGobbler sg) {}

    @Override
    public void destroyCmd() throws Throwable
    {
    	// Ctrl-C stops the external process held by this class's m_Exec.
    	m_log.debug("cmdUtilsRepairDbReplication:: utils dbreplication repair caught <ctrl><c>");
    	m_Exec.Destroy();
    }
    
    /**
     * Same entry pattern as the other utilities: one argument runs the repair, any other count
     * prints usage, and the exit status is always 0.
     */
    public static void main(String args[])
    {
        cmdUtilsRepairDbReplication cmdutilsrepairdbreplication = new cmdUtilsRepairDbReplication();
        if (args.length == 1)
        {
            String paramVal = args[0];
            cmdutilsrepairdbreplication.executeCmd(paramVal);
        }
        else
        {
            cmdutilsrepairdbreplication.usage();
            System.out.println("Command executed Unsuccessfully");
        }
        
        System.exit(0);
    }
    
    /**
     * The first character must be a letter or digit, followed by letters, digits, '.', '_', ':' or
     * '-'. "all" and "node-1.lab" pass; "-x", "a b" and "a;b" fail.
     */
    private static boolean isValidNodeName(String name)
    {
        return name != null && name.matches("[A-Za-z0-9][A-Za-z0-9._:-]*");
    }

    public void usage()
    {
        // Lists the accepted forms: a node name or "all".
        System.out.println("Correct usgae is");
        System.out.println("cmdUtilsRepairDbReplication  [nodename] | all");
    }

}
