package com.cisco.iptplatform.cli.uccx.utils;

import com.cisco.config.Config;
import com.cisco.cpi.common.util.cmExecCommand;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.iptplatform.cli.networkUtils;
import com.cisco.iptplatform.cli.uccx.CVDCommunicator;
import com.cisco.iptplatform.cli.uccx.ConfigAccessor;
import com.cisco.iptplatform.cli.uccx.ConfigAccessorImpl;
import com.cisco.iptplatform.cli.uccx.LocalNodeInfo;
import com.cisco.iptplatform.cli.uccx.UccxCliConstants;
import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.vos.platform.api.manager.ClusterManager;

import java.io.IOException;

import org.apache.commons.logging.Log;

/**
 * Static helpers for the CLI: address checks, output writers, file naming, partition and
 * primary-node queries.
 */
public final class UccxCliUtils {
	@SuppressWarnings("unused")
	private static final String CLASS_NAME = "UccxCliUtils";

    /**
     * Created lazily. Every wrapper below calls initNetworkUtils before reading it, so the field
     * is set before use.
     */
    public static networkUtils NETWORK_UTILS = null;
    /**
     * Volatile and set only inside synchronized getConfigAccessor, so a single instance is shared.
     */
    private static volatile ConfigAccessor configAccessor = null;

    /**
     * The trailing space is part of the value. PARTITION_INACTIVE differs from
     * PARTITION_INACTIVE_NO_SPACE only by that space.
     */
    public static final String PARTITION_ACTIVE = "/ ";
    public static final String PARTITION_INACTIVE_NO_SPACE = "/partB";
    public static final String PARTITION_INACTIVE = "/partB ";

    /**
     * The trailing slash is needed. The file name builders append "uccx/cli/" directly, and
     * getRelativePath strips exactly this length.
     */
    private static final String ACTIVELOG_DIR = "/var/log/active/";

    /**
     * The default node id of primary node. This id will be used if primary node can't be determined.
     */
    public static final int DEFAULT_PRIMARY_NODE_ID = 1;

    private UccxCliUtils() {
    }

    private static synchronized void initNetworkUtils() {
		if(NETWORK_UTILS == null) {
			NETWORK_UTILS = new networkUtils();
		}
	}

	public static boolean IPAddrCompare(String ip1, String ip2) {
		initNetworkUtils();
		return NETWORK_UTILS.IPAddrCompare(ip1, ip2);
	}

	public static boolean isIPv4address(String addr) {
		initNetworkUtils();
		return NETWORK_UTILS.isIPv4address(addr);
	}

	public static boolean isValidIPMask(String mask) {
		initNetworkUtils();
		return NETWORK_UTILS.isValidIPMask(mask);
	}

	public static synchronized ConfigAccessor getConfigAccessor() {
	    if(configAccessor == null) {
	        configAccessor = new ConfigAccessorImpl();
	    }
	    return configAccessor;
	}

	/**
	 * A null string throws NullPointerException.
	 */
	public static boolean endsWithNewLine(String str) {
		if(str.endsWith(UccxCliConstants.NL))
			return true;
		else
			return false;
	}

	public static String trimNewLine(String str) {
		if(endsWithNewLine(str)) {
			// Only the last NL is removed; any earlier trailing NL stays.
			return str.substring(0, str.lastIndexOf(UccxCliConstants.NL));
		}

		return str;
	}

	/**
	 * Gets a instance of CliFileWriter that will output to a file under the default directory.
	 * <p>
	 * The actual file will be generated like the following:
	 * <br>/var/log/active/uccx/cli/<prefix>_<currenttime>.txt
	 *
	 * @param prefix The file name prefix.
	 * @return A CliOutputWriter that will output to a file.
	 * @throws UccxCliException Throw if the file can't be created for some reason
	 */
	public static CliOutputWriter getNewFileWriter(String prefix) throws UccxCliException {
		// The name is unique only per millisecond. Two calls with the same prefix in the same
		// millisecond get the same path.
		return new CliFileWriter(generateUniqueFilename(prefix));
	}

	public static CliOutputWriter getNewFileWriter(String prefix, String extension) throws UccxCliException {
		return new CliFileWriter(generateUniqueFilename(prefix, extension));
	}

	/**
	 * Gets a instance of CliConsoleWriter that will output to the console.
	 *
	 * @return A CliOutputWriter that will output to the console.
	 * @param pPageCommandOutput  True if command output is paged, false otherwise
	 */
	public static CliOutputWriter getConsoleWriter(boolean pPageCommandOutput) {
		return new CliConsoleWriter(pPageCommandOutput);
	}

	/**
	 * Gets a instance of CliConsoleTableWriter that will output to the console.
	 *
	 * @return A CliOutputWriter that will output to the console.
	 * @param pageOutput  True if command output is paged, false otherwise
	 */
	public static CliOutputWriter getConsoleTableWriter(boolean pageOutput) {
		return new CliConsoleTableWriter(pageOutput);
	}

	/**
	 * Generates a unique file name under the "/var/log/active/uccx/cli/" directory.
	 *
	 * The file name will be generated as follows:
	 * <p>
	 * <br><base_dir>/<prefix>_<creation_time>.txt
	 * <br>Example: "/var/log/active/uccx/cli/executeSQLCommand_1155758622452.txt"
	 *
	 * @param prefix A prefix string that will be used as the prefix for the unique file name.
	 * @return The full path of the generated unique file name.
	 */
	private static String generateUniqueFilename(String prefix) {
		return ACTIVELOG_DIR + "uccx/cli/" + prefix
				+ '_' + System.currentTimeMillis() + ".txt";
	}

	private static String generateUniqueFilename(String prefix, String extension) {
		// The extension is given without a dot; the dot is added here. For example, "csv" gives
		// "<prefix>_<millis>.csv".
		return ACTIVELOG_DIR + "uccx/cli/" + prefix
				+ '_' + System.currentTimeMillis() + '.' + extension;
	}

    /**
     * Returns path after the "/var/log/active/" directory
     *
     * @param pLocation The full path of the file
     * @return The path of the file relative the "/var/log/active/" directory, prefixed with a space
     */
    public static String getRelativePath(String pLocation) {
        int beginIndex = 0;
        // "/var/log/active/" is 16 characters. For example, "/var/log/active/uccx/cli/a.txt"
        // becomes " uccx/cli/a.txt". A path without the directory is returned whole.
        if (pLocation.indexOf(ACTIVELOG_DIR) != -1) {
            beginIndex = ACTIVELOG_DIR.length();
        }
        String retVal = pLocation.substring(beginIndex, pLocation.length());
        // The leading space is part of the returned value.
        return ' ' + retVal;
    }


    /**
     * Checks whether the grub configuration lists two boot entries, i.e. an inactive partition exists.
     *
     * @param logger Logger, may be null
     * @param pExec Command executor used to run the check
     * @return true if an inactive partition is available, false otherwise
     */
    public static boolean isInactivePartitionAvailable(Log logger, cmExecCommand pExec) {
        String logClassAndMethod = "UccxCliUtils::isInactivePartitionAvailable - ";
        // -w -c prints the number of lines starting with the word "menuentry".
        String rpmCommandPrefix = "/bin/grep -wc ^menuentry ";
        String grubConfRelLoc = "/grub/boot/grub2/grub.cfg";
        String systemCommand = "";
        int processExitVal = 0;
        boolean retValue = false;

        if (pExec == null) {
           throw new IllegalArgumentException("cmExecCommand is null");
        }

       systemCommand = rpmCommandPrefix + grubConfRelLoc;

        if(logger != null && logger.isDebugEnabled()) {
            logger.debug(logClassAndMethod + " Running RPM command \"" + systemCommand + "\"");
       }

        pExec.exec(systemCommand);
        processExitVal = pExec.getReturnValue();
       
        if(processExitVal == 0) {
            // Exactly two entries give true; a count of 1 or 3 gives false. grep exits with 1 when
            // nothing matches, so zero entries take the error branch below.
            if(pExec.getOutput().equals(2 + UccxCliConstants.NL)) { 
                retValue = true;
            } else {
                retValue = false;
            }
        }else {
            if(logger != null && logger.isErrorEnabled())
                        logger.error(logClassAndMethod + "Checking for inactive partition failed. "
                            + "process exit code=" + processExitVal + " "  
                            + "Output string=" + pExec.getOutput() + " " 
                            + "Error string=" + pExec.getError());
        }
        // Failures are only logged; false is returned and nothing is thrown.
        return retValue;
    }

    public static boolean isPrimaryNode(Log logger) throws UccxCliException {
        try {
            // An IOException while reading local node info is rethrown as UccxCliException.
            LocalNodeInfo localNodeInfo = UccxCliUtils.getConfigAccessor().getLocalNodeInfo();
            int nodeId = localNodeInfo.getNodeId();
            return (nodeId == UccxCliUtils.getPrimaryNodeId(logger));
        } catch(IOException e) {
            throw new UccxCliException(e);
        }
    }

    public static int getPrimaryNodeId(Log logger) throws UccxCliException {
        int primNodeId = DEFAULT_PRIMARY_NODE_ID;
        // These calls sit outside the try, so their exceptions are not wrapped in
        // UccxCliException.
        ClusterManager clm = ClusterManager.getInstance();
        String vosPrimaryHostname = clm.getPrimaryHostname();
        String vosPrimaryNodeIp = clm.getPrimaryNode();

        if(logger != null && logger.isDebugEnabled()) {
            logger.debug("getPrimaryNodeId: vos primary hostname = " + vosPrimaryHostname);
            logger.debug("getPrimaryNodeId: vos primary ip = " + vosPrimaryNodeIp);
        }

        try {
            Config[] nodes = NodeConfig.getAllNodeConfig();
            for(Config config : nodes) {
                NodeConfig node = (NodeConfig)config;

                String nodeComputerName = node.getComputerName();
                if(logger != null && logger.isDebugEnabled()) {
                    logger.debug("getPrimaryNodeId: nodeconfig hostname = " + nodeComputerName);
                }
                String[] nodeIps = node.getIpAddresses();

                // For each node, a hostname match is checked first. The IP addresses are compared
                // only when that node's hostname does not match.
                if(vosPrimaryHostname != null &&
                        vosPrimaryHostname.equalsIgnoreCase(nodeComputerName)) {
                    primNodeId = node.getNodeId();
                } else {
                    // If nodeIps is null, the NullPointerException is wrapped by the catch below.
                    for(int idx = 0; idx < nodeIps.length; idx++) {
                        if(logger != null && logger.isDebugEnabled()) {
                            logger.debug("getPrimaryNodeId: nodeconfig ip address = " + nodeIps[idx]);
                        }

                        if(vosPrimaryNodeIp != null &&
                                vosPrimaryNodeIp.equalsIgnoreCase(nodeIps[idx])) {
                            primNodeId = node.getNodeId();
                        }
                    }
                }
            }

            // The loop does not stop at a match, so the last matching node wins. With no match the
            // result is DEFAULT_PRIMARY_NODE_ID, 1.
            return primNodeId;
        } catch(Exception e) {
            throw new UccxCliException(e);
        }
    }

    public static CVDCommunicator getCVDCommunicator(Log logger) throws IOException {
        // Each call opens a new communicator to the loopback address at the fixed port.
        return new CVDCommunicator(logger, "127.0.0.1", 1994);
    }

}
