/*
 * Prints active session details from MrcpClientMgr for one component, but only on the node whose
 * local address matches the engine master address reported by a CVDCommunicator connected to
 * 127.0.0.1. An empty keyValue1 asks MrcpClientMgr for "all" sessions; any other value is passed
 * through as the filter. The result string is printed and returned.
 */
package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.CVDCommunicator;
import com.cisco.iptplatform.cli.uccx.MrcpClientMgr;

import java.io.IOException;
import java.net.InetAddress;

import org.apache.commons.lang.StringUtils;

public class CmdUccxMRCPStats extends AbstractUccxCliCmd
{
    private static final String CLASS_NAME = "CmdUccxMRCPStats";
    /**
     * Local port the communicator connects to; it is fixed at 1994 because this class has no
     * setter for it.
     */
    private int port = 1994;
    /**
     * Needed for passing command name to base class
     */
    public CmdUccxMRCPStats()
    {
        super(CLASS_NAME);
    }

    public String executeCmd(String componentName,String keyValue1)
    {
     String logClassAndMethod = "CmdUccxMRCPStats::executeCmd - " ;
     // Starts as failure and only the two printing branches overwrite it, so the not-master path
     // and the IOException path both return " Command failed.".
     String retValue = " Command failed." ;
     CVDCommunicator communicator = null;
     if( isDebugEnabled()){
         StringBuilder buff = new StringBuilder(50);
         buff.append( "CmdUccxMRCPStats::executeCmd - " );
         buff.append( "with component = " ) ;
         buff.append( componentName );
         m_log.debug(buff);
     }
        try {
             communicator = new CVDCommunicator (m_log, "127.0.0.1", port);
             String masterIPAddress = communicator.getEngineMaster();          
             InetAddress localhost = InetAddress.getLocalHost();  
             if (StringUtils.equalsIgnoreCase(localhost.getHostAddress(), masterIPAddress)) {
                 // keyValue1 must not be null; an empty string selects all sessions.
                 if(keyValue1.length() == 0 )
                 {
                     String activeSessions = MrcpClientMgr.getActiveSessions(componentName, "all");
                     printOnConsole(activeSessions);
                     retValue = " Command successful.";
                 }
                 else
                 {
                     String activeSessions=MrcpClientMgr.getActiveSessions(componentName,keyValue1);
                     printOnConsole(activeSessions);
                     retValue = " Command successful.";
                 }
            } 
             else 
             {
                    printOnConsole("CCX Engine is not the master on this node. Run this command on the remote CCX node");
            }
        }
     catch(IOException exc) {
            // Covers failures from the communicator and from getLocalHost, whose
            // UnknownHostException is an IOException; the detail goes to the debug log only, and
            // the console sees just the failure line.
            m_log.debug(" Communication to the Unified CCX Cluster View Daemon failed. Please start the service and try again." ,exc);
            communicator = null;
       }
        printOnConsole(retValue);
        return retValue;
        }

    /**
     * Also returns false when m_log is null, so callers can use m_log after this check.
     */
    private boolean isDebugEnabled()
    {
        if( m_log != null && m_log.isDebugEnabled()){
           return true;
        }
        return false;
    }
}
