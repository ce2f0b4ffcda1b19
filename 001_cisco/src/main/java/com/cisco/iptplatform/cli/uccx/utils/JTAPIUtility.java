package com.cisco.iptplatform.cli.uccx.utils;

import com.cisco.cpi.common.util.cmExecCommand;
import com.cisco.iptplatform.cli.uccx.ConfigAccessor;
import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.services.updater.Component;
import com.cisco.services.updater.ComponentUpdater;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;

import org.apache.commons.logging.Log;

/**
 * Static helpers sharing one logger and one ComponentUpdater. Nothing is logged until setLogger
 * receives a non-null Log.
 */
public final class JTAPIUtility
{
    // Static readonly type/member definitions
    private static final String CLASS_NAME = "JTAPIUtility";

    private static final String JTAPI_JAR_FILENAME = "jtapi.jar";

    // Member definitions

    /**
     * private constructor to prevent instantiation
     */
    private JTAPIUtility()
    {
    }

    /**
     * Read once at class load. If the variable is unset, String.format puts the text "null" into
     * the install command.
     */
    private static final String JAVA_HOME = System.getenv("JAVA_HOME");

    private static Log s_Logger = null;
    private static ComponentUpdater UPDATER = null;

    /**
     * Appended to winntDir, so the jar is looked up in winntDir + "/.jtapi/lib/".
     */
    public static final String JTAPI_LIB = "/.jtapi/lib/";

    /**
     * Get the formated version of the JTAPI from the local client
     * 
     * @param p_LocalDir Current Directory
     * @return JTAPI Full version running on the UCCX node
     */
    public static String queryFormatedJtapiVersion(String p_LocalDir) throws UccxCliException
    {
        Component c = queryJtapiVersion(p_LocalDir);
        // A missing jar gives this message instead of null. The message never equals a version
        // string, so comparisons against it report a mismatch.
        if (c == null) return "Local JTAPI client does not exist.";
        return formatCompoment(c, false);
    }

    public static String queryFormatedJtapiVersion(String p_LocalDir, boolean p_OnlyVersion)
            throws UccxCliException
    {
        Component c = queryJtapiVersion(p_LocalDir);
        if (c == null) return "Local JTAPI client does not exist.";
        return formatCompoment(c, p_OnlyVersion);
    }

    /**
     * Get the JTAPI Version from the local Machine
     * 
     * @param p_LocalDir Current Folder
     * @return JTAPI Version, or null if no JTAPI client is present
     * @throws UccxCliException if querying the JTAPI client fails
     */
    private static Component queryJtapiVersion(String p_LocalDir) throws UccxCliException
    {
        String logClassAndMethod = CLASS_NAME + "::queryJtapiVersion - ";
        if (s_Logger != null && s_Logger.isDebugEnabled())
        {
            s_Logger.debug(logClassAndMethod + " LocalDir = " + p_LocalDir);
        }
        // Any exception, including runtime ones from the updater, is logged and rethrown as
        // UccxCliException.
        try
        {
            File localFile = new File(p_LocalDir, JTAPI_JAR_FILENAME);
            if (s_Logger != null && s_Logger.isInfoEnabled())
            {
                s_Logger.info(localFile + (localFile.exists() ? " exists" : " does not exist."));
            }

            // An absent jar returns null without contacting the updater.
            if (!localFile.exists()) return null;
            if (s_Logger != null && s_Logger.isDebugEnabled())
            {
                s_Logger.debug("Querying local component .. ");
            }
            Component localComponent = getUpdater().queryLocalComponentVersion(JTAPI_JAR_FILENAME, p_LocalDir);

            if (s_Logger != null && s_Logger.isInfoEnabled())
            {
                s_Logger.info(formatCompoment(localComponent, false));
            }

            return localComponent;
        } catch (Exception e)
        {
            if (s_Logger != null && s_Logger.isErrorEnabled())
            {
                s_Logger.error("Error while quering JTAPI client : " + e.toString(), e);
            }
            throw new UccxCliException(e, "Error while quering JTAPI client : " + e.toString());
        }
    }

    /**
     * Builds major.minor(revision.build)-extended. Example: 12, 5, 1, 10000, 22 give
     * "12.5(1.10000)-22". The "Cisco JTAPI version" prefix and the build description are added
     * only when p_OnlyVersion is false.
     */
    private static String formatCompoment(Component comp, boolean p_OnlyVersion)
    {
        StringBuffer buff = new StringBuffer(50);

        if (!p_OnlyVersion)
        {
            buff.append("Cisco JTAPI version ");
        }
        buff.append(comp.getMajorVersion()).append(".").append(comp.getMinorVersion()).append("(").append(
                comp.getRevisionNumber()).append(".");
        buff.append(comp.getBuildNumber()).append(")-").append(comp.getExtendedBuildNumber());

        if (!p_OnlyVersion)
        {
            buff.append(" ").append(comp.getBuildDescription());
        }

        if (s_Logger != null && s_Logger.isInfoEnabled())
        {
            s_Logger.info("formatCompoment ==>>>>" + buff.toString());
        }

        return buff.toString();
    }

    /**
     * Downloads the version of the component from the server
     * 
     * @param p_CCMIp CUCM IP address
     * @return component version
     * @throws IOException
     * @throws IllegalArgumentException
     * @throws UccxCliException
     */
    private static Component downloadServerComponent(String p_CCMIp) throws IOException,
            IllegalArgumentException, UccxCliException
    {
        String logClassAndMethod = CLASS_NAME + "::downloadServerComponent - ";

        // The address is validated before any request, so a bad address throws without network
        // access.
        String serverUrl = formatServerUrl(p_CCMIp);

        if (s_Logger != null && s_Logger.isDebugEnabled())
        {
            s_Logger.debug(logClassAndMethod + "Querying server component .. ");
        }

        Component serverComponent = getUpdater()
                .queryServerComponentVersion(JTAPI_JAR_FILENAME, serverUrl);
        return serverComponent;
    }

    /***
     * Method for clients to use so that they can query CUCM to query JTAPI version
     * 
     * @param ccmInet InetAddress of CUCM Server
     * @return String containing the JTAPI version or throws UccxCliException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws UccxCliException
     */
    public static String getCUCMJTAPIVersion(InetAddress ccmInet)
            throws IllegalArgumentException, IOException, UccxCliException
    {
        // Version-only format, so the result is comparable with the config and file-system values.
        return formatCompoment(downloadServerComponent(ccmInet.getHostAddress()), true);
    }

    /**
     * Formats the URL to be used with the ComponentUpdater object.<br>
     * Only IPv4 addresses are accepted.
     * 
     * @param p_CCMIp Valid IPv4 address.
     * @return The formated url.
     * @throws UccxCliException if the address is not a valid IPv4 address.
     */
    private static String formatServerUrl(String p_CCMIp) throws UccxCliException
    {
        String logClassAndMethod = CLASS_NAME + "::formatServerUrl - ";

        String serverUrl = null;
        if (UccxCliUtils.isIPv4address(p_CCMIp))
        {
            // Only IPv4 reaches this line, so the address needs no brackets in the URL.
            serverUrl = "http://" + p_CCMIp + "/plugins";
        } else
        {
            if (s_Logger != null && s_Logger.isErrorEnabled())
            {
                s_Logger.error(logClassAndMethod + "CUCM IP is invalid");
            }
            throw new UccxCliException("CUCM IP is invalid", "CUCM IP is invalid");
        }

        return serverUrl;
    }

    /**
     * Synchronized so concurrent first calls create and share a single ComponentUpdater.
     */
    private static synchronized ComponentUpdater getUpdater()
    {
        if (UPDATER == null)
        {
            UPDATER = new ComponentUpdater();
        }
        return UPDATER;
    }

    public static void setLogger(Log p_log)
    {
        s_Logger = p_log;
    }

    /**
     * Checks if the installed version of Cisco JTAPI client on UCCX is the same as version of Cisco JTAPI on CUCM according
     * to the configuration value in ClusterDependent Config table.
     * 
     * @param configAccessor ConfigAccessor to communicate with DB
     * @param nodeid UCCX Node ID
     * @param ccmInet InetAddress of CUCM Node
     * @param wfavvidDir Full path to JTAPI Jar Directory
     * @param winntDir Full path to .jtapi Directory
     * @return true if the installed version of Cisco JTAPI client on UCCX is the same as version of Cisco JTAPI on CUCM; or
     * false otherwise
     * @throws UccxCliException Custom Application Exception
     * @throws IllegalArgumentException IP of the CUCM Node is not valid
     * @throws IOException An error occured while comparing the versions of the jar files
     */
    public static boolean isJTAPIVersionSame(ConfigAccessor configAccessor, int nodeid,
            InetAddress ccmInet, String wfavvidDir, String winntDir) throws UccxCliException,
            IllegalArgumentException, IOException
    {
        String logClassAndMethod = CLASS_NAME + "::isJTAPIVersionSame - ";
        if (s_Logger != null && s_Logger.isDebugEnabled())
        {
            s_Logger.debug(logClassAndMethod + " Entering with NodeId=" + nodeid
                    + ", CUCM InetAddress=" + ccmInet + ", wfavvidDir=" + wfavvidDir
                    + ", winntDir=" + winntDir);
        }

        // Every branch below assigns this, so the initial value is never returned as is.
        boolean isJtapiVersionSame = true;

        String jtapiCucmVersion = formatCompoment(downloadServerComponent(ccmInet.getHostAddress()),
                true);
        if (s_Logger != null && s_Logger.isDebugEnabled())
        {
            s_Logger.debug(logClassAndMethod + " CUCM Jtapi Version=" + jtapiCucmVersion);
        }

        String jtapiCcxConfigVersion = configAccessor.getJtapiClientVersion(nodeid);
        if (s_Logger != null && s_Logger.isDebugEnabled())
        {
            s_Logger.debug(logClassAndMethod + " CCX Config Jtapi Version=" + jtapiCcxConfigVersion);
        }

        // First compare the CUCM jtapi version with the version in the config to see if they are
        // the same.
        if (jtapiCcxConfigVersion.equals(jtapiCucmVersion))
        {
            // if it IS the same we want to ensure the file system matches as well before returning
            // true.
            isJtapiVersionSame = true;
            // The config already matches CUCM, but the jar on disk must match as well before true
            // is returned.
            String jtapiJar = winntDir + JTAPI_LIB;
            if (checkJtapiJarExists(jtapiJar))
            {
                // Version-only form, compared case-insensitively with the CUCM value. The install
                // method compares exactly.
                String jtapiCcxFileSystemVersion = queryFormatedJtapiVersion(jtapiJar, true);
                if (s_Logger != null && s_Logger.isDebugEnabled())
                {
                    s_Logger.debug(logClassAndMethod + " CCX FileSystem Jtapi Version="
                            + jtapiCcxFileSystemVersion);
                }
                // The file system version must match the CUCM version as well.
                if (jtapiCcxFileSystemVersion.equalsIgnoreCase(jtapiCucmVersion))
                {
                    isJtapiVersionSame = true;
                } else
                {
                    isJtapiVersionSame = false;
                }

            } else
            { // in case the file does not exist ...
                if (s_Logger != null && s_Logger.isDebugEnabled())
                {
                    s_Logger.debug(logClassAndMethod + " CCX FileSystem Jtapi Version does not exist.");
                }
                isJtapiVersionSame = false;
            }
        }
        // If the config versions do not match, then we know that they are not the same and
        // we can return false immediately.
        else
        {
            isJtapiVersionSame = false;
        }
        if (s_Logger != null && s_Logger.isDebugEnabled())
        {
            s_Logger
                    .debug(logClassAndMethod + " Returning with isJtapiVersionSame=" + isJtapiVersionSame);
        }
        return isJtapiVersionSame;
    }

    private static boolean isValidHostName(String hostName)
    {
        // Allows only letters, digits, '.', ':' and '-', and no leading '-'. The name goes onto a
        // shell command line, and a leading dash could be read by the script as an option.
        return hostName != null && !hostName.startsWith("-") && hostName.matches("[A-Za-z0-9.:-]+");
    }

    private static boolean checkJtapiJarExists(String jtapiDir)
    {
        File localFile = new File(jtapiDir, JTAPI_JAR_FILENAME);
        if (s_Logger != null && s_Logger.isInfoEnabled())
        {
            s_Logger.info(localFile + (localFile.exists() ? " exists" : " does not exist."));
        }
        return localFile.exists();
    }

    /**
     * Runs the script that downloads the FIPS dependencies from CUCM
     * 
     * @param m_Exec cmExecCommand
     * @param nodeId Node ID
     * @param cucmHostName FQDN of CUCM Publisher
     * @return true if the command is successfully executed or false otherwise
     * @throws UccxCliException Custom Application Exception
     */
    public static boolean downloadFIPSDependencies(cmExecCommand m_Exec, int nodeId, String cucmHostName)
            throws UccxCliException
    {
        // Checked before the command is built, because the host name is passed to the shell.
        if (!isValidHostName(cucmHostName))
        {
            if (s_Logger != null && s_Logger.isErrorEnabled())
            {
                s_Logger.error("JTAPIUtility::downloadFIPSDependencies CUCM host name is invalid");
            }
            throw new UccxCliException("CUCM host name is invalid", "CUCM host name is invalid");
        }
        // If UCCX_HOME is unset, the path starts with "null".
        String shellScript = System.getenv("UCCX_HOME") + "/CLI/scripts/download_fips_dependencies.sh";
        String command = String.format("sudo -u uccxuser  %s %s %s", shellScript, nodeId, cucmHostName);

        m_Exec.exec(command);

        if (s_Logger != null && s_Logger.isDebugEnabled())
        {
            s_Logger.debug(String.format("JTAPIUtility::downloadFIPSDependencies command {%s} retVal {%s}", command,
                    m_Exec.getReturnValue()));
        }

        // Only exit code 0 counts as success. Failure returns false here, whereas the install
        // method throws.
        if (m_Exec.getReturnValue() == 0)
        {
            String result = m_Exec.getOutput().trim();
            if (s_Logger != null && s_Logger.isDebugEnabled())
            {
                s_Logger.debug("JTAPIUtility::downloadFIPSDependencies result: " + result);
            }
            return true;
        } else
        {
            String errorMsg = m_Exec.getError();
            if (s_Logger != null && s_Logger.isDebugEnabled())
            {
                s_Logger.debug("JTAPIUtility::downloadFIPSDependencies failed: " + errorMsg);
            }
            return false;
        }
    }

    /**
     * Installs the Cisco JTAPI client from CUCM using the update script run through sudo
     * 
     * @param m_Exec cmExecCommand
     * @param configAccessor ConfigAccessor
     * @param nodeid Node ID
     * @param ccmInet CUCM InetAddress
     * @param wfavvidDir Directory containing the jtapi jar
     * @param winntDir Directory containing the .jtapi/lib directory containing the jtapi jar
     * @return true if the installed version matches the CUCM version or false otherwise
     * @throws UccxCliException Custom Application Exception
     * @throws IllegalArgumentException The parameter passed is illegal or inappropriate
     * @throws IOException An IO error occurred during the operation
     */
    public static boolean installJTAPIClientUsingSudo(cmExecCommand m_Exec, ConfigAccessor configAccessor, int nodeid,
            InetAddress ccmInet, String wfavvidDir, String winntDir) throws UccxCliException, IllegalArgumentException,
            IOException
    {
        String logClassAndMethod = CLASS_NAME + "::installJTAPIClientUsingSudo - ";
        if (s_Logger != null && s_Logger.isDebugEnabled())
        {
            s_Logger.debug(logClassAndMethod + " Entering with NodeId=" + nodeid
                    + ", CUCM InetAddress=" + ccmInet + ", winntDir=" + winntDir);
        }

        boolean installSuccessful = false;

        StringBuilder cmdString = new StringBuilder();

        // The placeholders are, in order, wfavvidDir, the CUCM address, winntDir and JAVA_HOME.
        String cmd = cmdString
                .append("sudo -u uccxuser /opt/cisco/uccx/CLI/scripts/jtapi_client_update.sh %s %s %s %s")
                .toString();
        cmd = String.format(cmd, wfavvidDir, ccmInet.getHostAddress(), winntDir, JAVA_HOME);

        if (s_Logger != null && s_Logger.isDebugEnabled())
        {
            s_Logger.debug(logClassAndMethod + "Running command = \"" + cmd + '"');
        }

        m_Exec.exec(cmd);

        // Exit code 0 only means the script ran. Success is decided below by comparing versions.
        if (m_Exec.getReturnValue() == 0)
        {
            String op = m_Exec.getOutput().trim();
            if (s_Logger != null && s_Logger.isInfoEnabled())
            {
                s_Logger.info(logClassAndMethod + "sudo command completed successfully. With output="
                        + op);
            }
            // If the jar is still absent, this returns the "does not exist" message, which never
            // equals a version, so the install is reported as unsuccessful.
            String jtapiCcxFileSystemVersion = queryFormatedJtapiVersion(winntDir + JTAPI_LIB, true);
            String jtapiCucmVersion = formatCompoment(downloadServerComponent(ccmInet
                    .getHostAddress()), true);
            if (s_Logger != null && s_Logger.isDebugEnabled())
            {
                s_Logger.debug(logClassAndMethod + " CCX FileSystem Jtapi Verison="
                        + jtapiCcxFileSystemVersion + ", CUCM Jtapi Verison=" + jtapiCucmVersion);
            }

            // The install succeeded only if the file system version now matches CUCM.
            if (jtapiCcxFileSystemVersion.equals(jtapiCucmVersion))
            {
                installSuccessful = true;
                if (s_Logger != null && s_Logger.isDebugEnabled())
                {
                    s_Logger.debug(logClassAndMethod
                            + " Installion of Cisco JTAPI client was successful, updating the ClusterDependentConfig for the node.");
                }

                // The config is updated only after the file system matches CUCM, so the stored
                // version reflects what is on disk.
                configAccessor.setJtapiClientVersion(nodeid, jtapiCcxFileSystemVersion);
                if (s_Logger != null && s_Logger.isDebugEnabled())
                {
                    s_Logger.debug(logClassAndMethod + " Config update was sucessful.");
                }
            } else
            {
                installSuccessful = false;
            }
            if (s_Logger != null && s_Logger.isDebugEnabled())
            {
                s_Logger.debug(logClassAndMethod + " Returning with installSuccessful=" + installSuccessful);
            }

            return installSuccessful;
        } else
        {
            if (s_Logger != null && s_Logger.isErrorEnabled())
            {
                s_Logger.error(logClassAndMethod + "sudo command failed with errorCode="
                        + m_Exec.getReturnValue());
                s_Logger.error(logClassAndMethod + "Output stream = " + m_Exec.getOutput().trim());
                s_Logger.error(logClassAndMethod + "Error stream = " + m_Exec.getError().trim());
            }
            // A non-zero exit throws, with the script's error stream as the message, instead of
            // returning false.
            throw new UccxCliException(m_Exec.getError());
        }
    }

}
