/*
 * Resets database replication for one named node or for all nodes by running the InformixPerm.py
 * Reset script. The Linux or Windows command line is chosen from the OS name and handed to
 * cmdShowTechCCMDB to run. executeCmd validates the argument before any command is built, only
 * logs failures, and always returns an empty string.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

//
// Reset Replication on node(or All nodes)
//
public class cmdUtilsResetDbReplication extends cmdBaseDbOSI
{
    private final Log m_log = LogFactory.getLog(cmdUtilsResetDbReplication.class);
    cmExecCommand	m_Exec = new cmExecCommand();
    int				m_iExitResult = 1;
    String 			m_sErrorResult = "";
    String			SQL = null;

    cmdUtilsResetDbReplication()
    {
    	super("cmdUtilsResetDbReplication");  // Command Name
    }
    /*
    utils dbreplication reset [nodename]|all
    */

    public String executeCmd(String ninfo)
    {
    	String 	nodeinfo = ninfo;
    	String	query = null;

    	// A null, empty or malformed argument is rejected here, before it can be concatenated into
    	// a command line.
    	if (!isNodeName(nodeinfo))
    	{
    		m_log.error("Error:: Invalid node name "+nodeinfo);
    		return "";
    	}

    	String	 	osValue = ccmConstants.getOSName();
    	cmdShowTechCCMDB cmdshowtechccmdb = new  cmdShowTechCCMDB();

    	if (osValue.equals("Linux"))
    	{
    		query = new String("sudo -u root /usr/local/cm/bin/InformixPerm.py Reset "+nodeinfo+" NULL");
    		m_iExitResult = cmdshowtechccmdb.executeLinuxQuery(query);
    	}
    	else if (osValue.equals("Windows 2000") || osValue.equals("Windows 2003"))
    	{
    		query = new String("python c:\\cisco\\cm\\bin\\InformixPerm.py Reset "+nodeinfo+" NULL");
    		m_iExitResult = cmdshowtechccmdb.executeWindowsQuery(query);
    	}

    	// When the OS name matches neither branch, no query runs. On a fresh instance
    	// m_iExitResult keeps its initial 1, so this error is logged with a null query.
    	if (m_iExitResult != 0)
    	{
    		m_log.error("Error:: Unable to execute the query "+query);
    		m_log.error("Error::"+m_Exec.getOutput()+m_Exec.getError());
    	}
        return "";
    }

    private static boolean isNodeName(String name)
    {
    	// Only letters, digits, '.', '_', ':' and '-' pass, so spaces and shell metacharacters
    	// never reach the command; "all" also passes.
    	return name != null && name.matches("[A-Za-z0-9._:-]+");
    }

    public void setProcOutStream(StreamGobbler sg) {};
    public void setProcInStream(StreamGobbler sg){};

    public void destroyCmd() throws Throwable
    {
    	m_log.debug("cmdUtilsResetDbReplication :: utils dbreplication reset [nodename]|all caught <ctrl><c>"  );
        m_Exec.Destroy();
    }

	public static void main(String[] args) {

		cmdUtilsResetDbReplication cmdutilsresetdbreplication = new cmdUtilsResetDbReplication();
   	    if (args.length == 1)
		{
			String paramVal = args[0];
			cmdutilsresetdbreplication.executeCmd(paramVal);
		}
		else
		{
			cmdutilsresetdbreplication.usage(); 
			System.out.println("Command executed Unsuccessfully");
		}

		// Exits with status 0 whether or not the command succeeded or the argument count was
		// right.
		System.exit(0);
	} 

	public void usage()
	{
	}

}
