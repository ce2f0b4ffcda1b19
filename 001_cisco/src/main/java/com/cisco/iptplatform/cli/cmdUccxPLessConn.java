/*
 * Lets an operator on a node that is not the cluster master run a root script that authorizes a
 * remote node, and refuses on the master node. executeCmd asks Cluster whether this node is
 * master, then either calls runAuthScript or prints a failure message. runAuthScript runs the
 * script through m_Exec and records the outcome in retValue. Both methods write the shared
 * retValue field, which executeCmd returns at the end, so the console text and the returned string
 * agree. Any exception, including one from Cluster, is logged and shown on the console, and the
 * command fails.
 */
package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.UccxCliConstants;
import com.cisco.platform.install.icluster.Cluster;

public class cmdUccxPLessConn extends AbstractUccxCliCmd {

	private static final String CLASS_NAME = "cmdUccxPLessConn";

    private static final String AUTH_SCRIPT_CMD = "/usr/bin/sudo -u root /opt/cisco/uccx/Post.d/authorize_remote_node.sh ";

    /**
     * Every path through executeCmd overwrites this before it is returned: the script's two
     * outcomes, the master-node refusal and the exception handler.
     */
    private String retValue = " Command successful.";

    public cmdUccxPLessConn() {
        super(CLASS_NAME);
    }

    public String executeCmd() {
    	final String METHOD_NAME = CLASS_NAME + "::executeCmd - ";

    	try {
    		Cluster cluster = new Cluster();
    		// True means this node is the master, which gets the refusal; false leads to running
    		// the script.
    		boolean value = cluster.isNodeMaster();
        	m_log.info("This is the master node " + value);

    		// only if this is a subscriber node
        	if (!value) {
        		runAuthScript();
        	} else {
        		StringBuilder builder = new StringBuilder(50);
    			builder.append(" The command \"utils uccx setuppubrestore\" should be run from the subcriber node only. ");
    			builder.append(UccxCliConstants.NL);
    			builder.append(UccxCliConstants.NL);
    			builder.append(" Command failed.");
    			printOnConsole(builder.toString());
    			if (m_log != null && m_log.isInfoEnabled()) {
    				m_log.info(METHOD_NAME + AUTH_SCRIPT_CMD + " The command \"utils uccx setuppubrestore\" should be run from the subcriber node only.");
    			}
        		retValue = " Command failed.";
        	}
    	} catch (Exception e) {
    		// Set before logging and printing, so the result is failure even if printing the error
    		// throws.
    		retValue = " Command failed.";
    		if (m_log != null && m_log.isErrorEnabled()) {
    			m_log.error(METHOD_NAME + " Exception while runnning command", e);
    		}
    		printOnConsole("Internal CLI Error: " + e.toString());
    	}

    	return retValue;
    }

	private void runAuthScript() {
        final String METHOD_NAME = CLASS_NAME + "::runAuthScript - ";

        // The text has no format specifiers, so cmd is the fixed command string unchanged.
        final String cmd = String.format(AUTH_SCRIPT_CMD);

        if (m_log != null && m_log.isDebugEnabled()) {
            m_log.debug(METHOD_NAME + "Running command = \""  +  cmd + '"');
        }

        m_Exec.exec(cmd);
        final int retVal = m_Exec.getReturnValue();
        // Only exit code 0 counts as success; output and error text go to the log in both cases
        // but are never printed to the console.
        final boolean result = (retVal == 0);
        final String output = m_Exec.getOutput();
        final String error = m_Exec.getError();

        printOnConsole("");
        if (result) {
            if (m_log != null && m_log.isInfoEnabled()) {
                m_log.info(METHOD_NAME + AUTH_SCRIPT_CMD +
                           " Script execution successful, outputStr=" + output + "errorStr=" + error);
            }
            printOnConsole(UccxCliConstants.NL);
            printOnConsole(" Command successful.");
            retValue = " Command successful.";
        } else {
            if (m_log != null && m_log.isInfoEnabled()) {
                m_log.info(METHOD_NAME + AUTH_SCRIPT_CMD +
                           " Script execution unsuccessful, outputStr=" + output + "errorStr=" + error);
            }
            printOnConsole(" Command failed.");
            retValue = " Command failed.";
        }

     }
}
