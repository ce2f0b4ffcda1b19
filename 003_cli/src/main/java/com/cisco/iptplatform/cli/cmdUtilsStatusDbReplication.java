/*
 * Prints a banner and queries database replication status for one node, or for all nodes through
 * the no-argument overload. On Linux it runs DbReplStatus.py -status as the informix user, and on
 * Windows it runs the same script through python. The node argument is validated before the
 * command line is built, and cmdShowTechCCMDB runs it. A nonzero result is only logged at debug
 * level, and both overloads return an empty string.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

//
// Status Query for Replication on all machines in cluster
//
public class cmdUtilsStatusDbReplication extends cmdBaseDbOSI
{
    private final Log m_log = LogFactory.getLog(cmdUtilsStatusDbReplication.class);
    cmExecCommand	m_Exec = new cmExecCommand();
    String 			m_sErrorResult = "";
    int				m_iExitResult = 1;

    cmdUtilsStatusDbReplication()
    {
    	super("cmdUtilsStatusDbReplication");  // Command Name
    	m_log.debug("Inside cmdUtilsStatusDbReplication");
    }

    public String executeCmd()
    {
    	// Delegates with "all", which passes the node-name check because it contains only letters.
    	executeCmd("all");
		return "";
    }

    /*
    utils dbreplication status [nodename]
    */

    public String executeCmd(String ninfo)
    {
    	String 	nodeinfo = ninfo;
    	String	query = null;

    	// A rejected name returns before the banner, so the user sees no output and the reason
    	// goes only to the error log.
    	if (!isNodeName(nodeinfo))
    	{
    		m_log.error("Error:: Invalid node name "+nodeinfo);
    		return "";
    	}

    	String	 	osValue = ccmConstants.getOSName();
    	cmdShowTechCCMDB cmdshowtechccmdb = new  cmdShowTechCCMDB();
	    System.out.println("****************************************************************************************************");
        System.out.println("This command reads and writes database information from all machines and will take quite some time...please be patient.");
        System.out.println("****************************************************************************************************");
        System.out.println("");
        System.out.println("");
        System.out.println("-------------------- utils dbreplication status --------------------");

    	if (osValue.equals("Linux"))
    	{
    		query = new String("sudo -u informix /usr/local/cm/bin/DbReplStatus.py -status "+nodeinfo);
    		m_iExitResult = cmdshowtechccmdb.executeLinuxQuery(query);
    	}
    	else if (osValue.equals("Windows 2000") || osValue.equals("Windows 2003"))
    	{
    		query = new String("python C:\\Cisco\\cm\\bin\\DbReplStatus.py -status "+nodeinfo);
    		m_iExitResult = cmdshowtechccmdb.executeWindowsQuery(query);
    	}

    	// With an unrecognized OS name no query runs, and on a fresh instance the initial 1
    	// remains, so this debug log fires with a null query.
    	if (m_iExitResult != 0)
    	{
    		m_log.debug("Error::Unable to execute the query "+query);
    		m_log.debug("Error::" +m_Exec.getOutput()+m_Exec.getError());
    	}

		return "";
    }

    private static boolean isNodeName(String name)
    {
    	// Accepts only letters, digits, '.', '_', ':' and '-'; null, empty strings and anything
    	// with spaces or shell characters fail.
    	return name != null && name.matches("[A-Za-z0-9._:-]+");
    }

    public void setProcOutStream(StreamGobbler sg) {};
    public void setProcInStream(StreamGobbler sg){};

    public void destroyCmd() throws Throwable
    {
    	m_log.debug("cmdUtilsStatusDbReplication:: utils dbreplication status [nodename] caught <ctrl><c>"  );
        m_Exec.Destroy();
    }

	public static void main(String[] args) {

		cmdUtilsStatusDbReplication cmdutilsstatusdbreplication = new cmdUtilsStatusDbReplication();
   	    if (args.length == 1)
		{
			String paramVal = args[0];
			cmdutilsstatusdbreplication.executeCmd(paramVal);
		}
		else
		{
			cmdutilsstatusdbreplication.usage(); 
			System.out.println("Command executed Unsuccessfully");
		}

		System.exit(0);
	} 

	public void usage()
	{
	}

}
