/*
 * Checks whether the local node's Cisco JTAPI Client matches the version expected for the
 * configured CUCM, and reinstalls it when it does not. The command reads the node ID, install
 * path, CUCM address and JTAPI root directory from ConfigAccessor, then hands them to JTAPIUtility
 * for version comparison and installation. It stops early if an archive is running or a required
 * FIPS dependency download fails. Outcome lines are collected in a list and printed before the
 * final status string, which is also returned.
 */
package com.cisco.iptplatform.cli;

import com.cisco.appadmin.systemparams.util.SystemParameterSecurityService;
import com.cisco.iptplatform.cli.uccx.ConfigAccessor;
import com.cisco.iptplatform.cli.uccx.LocalNodeInfo;
import com.cisco.iptplatform.cli.uccx.utils.JTAPIUtility;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;
import com.cisco.jtapiclient.JTAPIFIPSService;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class updates the Cisco JTAPI Client on the local node when its version is not
 * consistent.
 * 
 */
public class cmdUccxUpdateJtapiClient extends AbstractUccxCliCmd
{
    /** Class name for logging purpose. */
    private static final String CLASS_NAME = "cmdUccxUpdateJtapiClient";
    /** Initial capacity of the results list. */
    private static final int MSG_INITIAL_SIZE_5 = 5;
    /** MSG_NODE_ID */
    private static final String MSG_NODE_ID = " Node ID: ";

    /** MSG_JTAPI_CLIENT_VERSIONS_CONSISTENT */
    private static final String MSG_JTAPI_CLIENT_VERSIONS_CONSISTENT = " -- Cisco JTAPI Client versions are consistent";

    /** MSG_JTAPI_CLIENT_UPDATED_SUCCESSFULLY */
    private static final String MSG_JTAPI_CLIENT_UPDATED_SUCCESSFULLY = " -- Cisco JTAPI Client has been updated successfully. For the changes to take effect, please restart Cisco Unified CCX Engine. ";

    /** MSG_JTAPI_FIPS_DEPENDENCIES_FAILED */
    private static final String MSG_JTAPI_FIPS_DEPENDENCIES_FAILED = "An error has occurred while trying to download FIPS dependencies. Please try again and if the problem persists, contact Cisco Support.";

    /** MSG_FAILED_TO_UPDATE_JTAPI_CLIENT */
    private static final String MSG_FAILED_TO_UPDATE_JTAPI_CLIENT = " - Failed to update the Cisco JTAPI Client";

    /** MSG_EXCEPTION_UPDATING_JTAPI_CLIENT */
    private static final String MSG_EXCEPTION_UPDATING_JTAPI_CLIENT = " Exception while updating JTAPI client";

    /**
     * Constructor.
     */
    public cmdUccxUpdateJtapiClient()
    {
        super(CLASS_NAME);
    }

    /**
     * Prints the logs in debug level.
     * 
     * @param logMsg The message to be printed.
     */
    private void log(String logMsg)
    {
        if (m_log != null && m_log.isDebugEnabled())
        {
            m_log.debug(logMsg);
        }
    }

    /**
     * @param pPartitionName The name of the partition.
     * 
     * @return Returns the "success" or "failure" result.
     */
    public String executeCmd(String pPartitionName)
    {
        // Starts as success and is switched to failure only on the error paths below; every path
        // that reaches the end prints this value once, after the result lines.
        String retValue = " Command successful.";
        try
        {
            final String logClassAndMethod = CLASS_NAME + "::executeCmd - ";

            if (m_log != null && m_log.isDebugEnabled())
            {
                m_log.debug(logClassAndMethod + "with partition = " + pPartitionName);
            }

            // Setting the logger.
            JTAPIUtility.setLogger(m_log);

            // Stays false unless the install branch runs; it is only used in the exit log message.
            boolean installSuccessful = false;
            // Result lines are collected here and printed together after the checks finish; the
            // shown paths add at most one line.
            List<String> resultsList = new ArrayList<String>(MSG_INITIAL_SIZE_5);

            final ConfigAccessor configAccessor = UccxCliUtils.getConfigAccessor();

            // Get NodeId
            final LocalNodeInfo localNodeInfo = configAccessor.getLocalNodeInfo();

            // These four values are read once and passed unchanged to the first version check, the
            // install and the re-check, so all three work on the same node, CUCM address and
            // directories.
            final int nodeid = localNodeInfo.getNodeId();
            final String wfavvidDir = localNodeInfo.getInstallPath();
            final InetAddress ccmInet = configAccessor.getCUCMInetAddress();
            final String winntDir = configAccessor.getJtapiRootDirectory();

            if (m_log != null && m_log.isDebugEnabled())
            {
                m_log.debug(logClassAndMethod + " NodeId=" + nodeid
                    + ",CUCM InetAddress=" + ccmInet + ",wfavvidDir=" + wfavvidDir
                    + ",winntDir=" + winntDir);
            }

            // The version comparison runs before the archive check, so it is still performed when
            // the command then stops because an archive is running.
            boolean isJtapiVersionSame = JTAPIUtility.isJTAPIVersionSame(configAccessor, nodeid,
                ccmInet, wfavvidDir, winntDir);

            if (m_log != null && m_log.isDebugEnabled())
            {
                m_log.debug(CLASS_NAME + "::executeCmd isJtapiVersionSame: " + isJtapiVersionSame);
            }

            // Archive running
            if (configAccessor.isArchiveRunning())
            {
                // While an archive runs, the archive message and the failure status are printed
                // and the command returns before any FIPS download or install is attempted.
                final String msg = configAccessor.getArchiveMessage();
                if (m_log != null && m_log.isInfoEnabled())
                {
                    m_log.info(logClassAndMethod + msg);
                }

                this.printOnConsole(msg);
                retValue = " Command failed.";
                this.printOnConsole(retValue);
                return retValue;
            }

           
            JTAPIFIPSService service = new JTAPIFIPSService();

            
            // FIPS dependencies are fetched only when both platform FIPS mode and the secure RTP
            // setting are on; the CUCM address is passed in its textual IP form.
            if(service.isFIPSEnabledInUCCXPlatform() && SystemParameterSecurityService.getSecureRTPStatusFromConfig())
            {
                if(!JTAPIUtility.downloadFIPSDependencies(m_Exec, nodeid, ccmInet.getHostAddress()))
                {
                    // A failed download returns failure right away. This happens before the
                    // install branch, so no version-based install is attempted.
                    this.printOnConsole(MSG_JTAPI_FIPS_DEPENDENCIES_FAILED);
                    return " Command failed.";
                }
            }
            else
            {
                m_log.debug(CLASS_NAME + "::executeCmd Platform FIPS disabled or SRTP not enabled");
            }

            // JTAPI version same
            if (isJtapiVersionSame)
            {
                if (m_log != null && m_log.isDebugEnabled())
                {
                    m_log.debug(logClassAndMethod + " For nodeId=" + nodeid
                        + ", isJtapiVersionSame=" + isJtapiVersionSame);
                }
                // Matching versions need no install; one consistency line is recorded and the
                // status stays successful.
                resultsList.add(MSG_NODE_ID + nodeid + MSG_JTAPI_CLIENT_VERSIONS_CONSISTENT);
                retValue = " Command successful.";

            }
            else
            // Not same, so install
            {
                if (m_log != null && m_log.isDebugEnabled())
                {
                    m_log.debug(logClassAndMethod + " For nodeId=" + nodeid + ", isJtapiVersionSame="
                        + isJtapiVersionSame + ", so Cisco JTAPI client needs an update.");
                }

                // The install call's boolean only reports whether the call itself succeeded. The
                // version is compared again afterwards to confirm that the new client actually
                // matches.
                installSuccessful = JTAPIUtility.installJTAPIClientUsingSudo(this.m_Exec,
                    configAccessor, nodeid, ccmInet, wfavvidDir, winntDir);

                if (installSuccessful)
                {
                    // Check installation
                    boolean isJtapiVersionInstallSame = JTAPIUtility.isJTAPIVersionSame(
                        configAccessor, nodeid, ccmInet, wfavvidDir, winntDir);

                    // Success is reported only when the re-check finds matching versions. A
                    // mismatch after install is reported with the same failure line as a failed
                    // install.
                    if (isJtapiVersionInstallSame)
                    {
                        resultsList.add(MSG_NODE_ID + nodeid
                            + MSG_JTAPI_CLIENT_UPDATED_SUCCESSFULLY);
                        retValue = " Command successful.";
                    }
                    else
                    // installation failed
                    {
                        resultsList.add(MSG_NODE_ID + nodeid + MSG_FAILED_TO_UPDATE_JTAPI_CLIENT);
                        retValue = " Command failed.";
                    }
                }
                else
                {
                    resultsList.add(MSG_NODE_ID + nodeid + MSG_FAILED_TO_UPDATE_JTAPI_CLIENT);
                    retValue = " Command failed.";
                }
            }

            // Logs whether an install succeeded. On the consistent-version path this value is
            // false even though the command succeeded.
            if (m_log != null && m_log.isInfoEnabled())
            {
                m_log.info(logClassAndMethod + " Exiting with installSuccessful = "
                    + installSuccessful);
            }
            
            // Printed only after all checks have finished, so each result line appears before the
            // final status line.
            Iterator<String> iterator = resultsList.iterator();
            while (iterator.hasNext())
            {
                String string = iterator.next();
                this.printOnConsole(string);
            }
        }

        catch (Exception exception)
        {
            // Any exception from the config reads, version checks, FIPS service or install lands
            // here. It is logged, shown on the console with the exception text, and turns the
            // result into failure.
            if (m_log != null && m_log.isErrorEnabled())
            {
                m_log.error("Internal CLI Error: ", exception);
            }
            this.printOnConsole(MSG_EXCEPTION_UPDATING_JTAPI_CLIENT + exception.toString());
            retValue = " Command failed.";
        }

        // The status string is printed last so it follows the result lines; the same string is
        // returned to the caller.
        this.printOnConsole(retValue);

        return retValue;
    }
}
