/*
 * Shows or sets the CUCM, JTAPI and RMCM provider addresses of a UCCX cluster through a
 * CUCMHostInformation object obtained from the config accessor. The one-argument executeCmd prints
 * the cluster-level address for the chosen type, plus the node-specific value when the host
 * information is node specific. The two-argument form validates a comma-separated IPv4 list and
 * refuses to run while an archive is running. It then writes cluster-level data through the update
 * helpers (only on the primary node when data is node specific) and writes the node-specific
 * value, collecting all output in one builder. Both forms report through the shared retValue
 * field, which the handle helpers also set on errors.
 */
package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.CUCMHostInformation;
import com.cisco.iptplatform.cli.uccx.ConfigAccessor;
import com.cisco.iptplatform.cli.uccx.UccxCliConstants;
import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * Brief: Show or configure the CUCM, JTAPI and RMCM provider IPs in a UCCX cluster
 */

public class cmdUccxCucmInfo extends AbstractUccxCliCmd {
	private static final String CLASS_NAME = "cmdUccxCucmInfo";

	/**
	 * The type keywords are compared ignoring case, so "JTAPI" and "Jtapi" both select the JTAPI
	 * branch.
	 */
	private static final String CONST_RMCM = "rmcm";
	private static final String CONST_JTAPI = "jtapi";
	private static final String CONST_CUCM = "cucm";

	private static final int IP_LIST_SIZE = 4; // Initial capacity of the list of given IP addresses
	/**
	 * The limit is enforced only for jtapi and rmcm; the cucm branch accepts any number of
	 * addresses.
	 */
	private static final int MAX_CTI_MANAGERS = 2; // Only 2 CTI Managers can be set for Unified CM Telephony and RmCm Providers

	/**
	 * Every return path of both executeCmd forms assigns this field before returning, either
	 * directly or through a handle helper, so a value left by an earlier call is never returned.
	 */
	private String retValue = " Command successful.";

	public cmdUccxCucmInfo() {
		super(CLASS_NAME);
	}

	/**
	 * Read-only form. A p_IpType that matches none of the three keywords still prints the closing
	 * success line, with no address before it.
	 */
	public String executeCmd(final String p_IpType) {
		final String logClassAndMethod = CLASS_NAME + "::executeCmd - ";

		if (m_log != null && m_log.isDebugEnabled()) {
            StringBuilder buff = new StringBuilder(50);
            buff.append(logClassAndMethod);
            buff.append("with type = ");
            buff.append(p_IpType);

            m_log.debug(buff.toString());
        }

		
		// Invalid option specified
		if (p_IpType == null) {
			final String msg = "Internal CLI Error: Invalid option specified.";

			if (m_log != null && m_log.isErrorEnabled()) {
                m_log.error(logClassAndMethod + msg);
            }

			printOnConsole(msg);
			retValue = " Command failed.";
			
			return retValue;
		}

		try {
			// An exception from loading the host information or reading an address goes to the
			// catch below, which sets failure and prints nothing to the console.
			CUCMHostInformation cucmHostInfo = UccxCliUtils.getConfigAccessor().getCUCMHostInformation();
			cucmHostInfo.setLogger(m_log);
			StringBuilder builder = new StringBuilder(50);
			
	    	if (CONST_CUCM.equalsIgnoreCase(p_IpType)) {
	    		String cucmIp =  cucmHostInfo.getCUCMProviderIp();
	    		builder.append(" Cisco Unified Communications Manager IP is " + cucmIp);
	    		
	    		if (cucmHostInfo.isNodeSpecific()){
	    			builder.append(UccxCliConstants.NL);
	    			builder.append(UccxCliConstants.NL);
	    			builder.append(" Node specific information: ");
	         		builder.append(cucmHostInfo.getNodeSpecificCUCMProviderIp());
	    		}

	    	} else if (CONST_JTAPI.equalsIgnoreCase(p_IpType)) {
	    		String cucmIp =  cucmHostInfo.getJTAPIProviderIp();
	    		builder.append(" UCCX JTAPI Provider is " + cucmIp);
	    		
	    		if (cucmHostInfo.isNodeSpecific()){
	    			builder.append(UccxCliConstants.NL);
	    			builder.append(UccxCliConstants.NL);
	    			builder.append(" Node specific information: ");
	         		builder.append(cucmHostInfo.getNodeSpecificJTAPIProviderIp());
	    		}

	    	} else if (CONST_RMCM.equalsIgnoreCase(p_IpType)) {
	    		String cucmIp =  cucmHostInfo.getRMJTAPIProviderIp();
	    		builder.append(" UCCX RMCM Provider is " + cucmIp);
	    		
	    		if (cucmHostInfo.isNodeSpecific()){
	    			builder.append(UccxCliConstants.NL);
	    			builder.append(UccxCliConstants.NL);
	    			builder.append(" Node specific information: ");
	         		builder.append(cucmHostInfo.getNodeSpecificRMCMProviderIp());
	    		}
	    	}
	    	
    		// Appended after whichever branch ran, or after none, so a completed try block always
    		// ends its output with the success line.
    		builder.append(UccxCliConstants.NL);
    		builder.append(UccxCliConstants.NL);
	    	builder.append(" Command successful.");
	    	
	    	retValue = " Command successful.";
    		printOnConsole(builder.toString());
	    	
		} catch (UccxCliException e) {
			retValue = " Command failed.";

			if (m_log != null && m_log.isErrorEnabled()) {
                m_log.debug(logClassAndMethod + " Exception while getting IP", e);
            }
		}
		
		return retValue;
	}

	/**
	 * Write form. Every entry of p_IpAddress is validated before any configuration is read, so an
	 * invalid entry changes nothing.
	 */
	public String executeCmd(String p_IpType, String p_IpAddress) {
		final String logClassAndMethod = CLASS_NAME + "::executeCmd - ";

		if (m_log != null && m_log.isDebugEnabled()) {
            StringBuilder buff = new StringBuilder(50);
            buff.append(logClassAndMethod);
            buff.append("with type = ");
            buff.append(p_IpType);
            buff.append(", IP = ");
            buff.append(p_IpAddress);

            m_log.debug(buff.toString());
        }

		
		// Invalid option specified
		if (p_IpType == null) {
			final String msg = "Internal CLI Error: Invalid option specified.";

			if (m_log != null && m_log.isErrorEnabled()) {
                m_log.error(logClassAndMethod + msg);
            }

			printOnConsole(msg);
			retValue = " Command failed.";
			
			return retValue;
		}

		// No IP(s) specified
		if (p_IpAddress == null) {
			// The message shows "IP Address = null", because String.format renders a null argument
			// as the text null.
			handleInvalidIp(p_IpAddress);

			return retValue;
		}
		
		String[] ips = p_IpAddress.split(",");
		List<String> ipAddrs = new ArrayList<String>(IP_LIST_SIZE);
		// Validate the IP
		for (String string : ips) {
			if (!UccxCliUtils.isIPv4address(string)) {
				handleInvalidIp(string);
	
				return retValue;
			}

			// The list is used only for counting and for the error message; the setters receive
			// the original comma-separated p_IpAddress string.
			ipAddrs.add(string);
		}

		try {
			ConfigAccessor configAccessor = UccxCliUtils.getConfigAccessor();

			// The archive check comes after validation but before any write, so a running archive
			// leaves both cluster and node data untouched.
			if (configAccessor.isArchiveRunning()) {
				final String msg = configAccessor.getArchiveMessage();

				if (m_log != null && m_log.isInfoEnabled()) {
                    m_log.info(logClassAndMethod + msg);
                }

				printOnConsole(msg);
				retValue = " Command failed.";
				printOnConsole(retValue);

				return retValue;
			}
				
			CUCMHostInformation cucmHostInfo = UccxCliUtils.getConfigAccessor().getCUCMHostInformation();
			cucmHostInfo.setLogger(m_log);
			StringBuilder builder = new StringBuilder(50);
			
			// Store the status of command exec.
			// True  - Command successful, false - Command failed.
			boolean result = false;
			
			final String RUN_ON_REMOTE_NODE_MESG = " Run this command on the other node of the cluster.";
			final String CERTIFICATE_UPLOAD_MESSAGE = " If the CUCM cluster configured as the AXL provider is using self signed certificates, upload their respective Tomcat certificates into the Unified CCX Tomcat trust store.";
			final String RESTART_MESSAGE = " Once uploaded, restart all the Unified CCX nodes.";
			
	    	if (CONST_CUCM.equalsIgnoreCase(p_IpType)) {
	    		// When data is node specific, only the primary node writes the cluster-level
	    		// value; a non-primary node counts as success and still writes its own
	    		// node-specific value below.
	    		if (cucmHostInfo.isNodeSpecific()){
	    			if (UccxCliUtils.isPrimaryNode(m_log)) {
	    				result = updateClusterCucmInfo(p_IpAddress, cucmHostInfo, builder);
	    			} else {
	    				builder.append(" This is the non primary node so not updating Cluster level data.");
	    				result = true;
	    			}

	    			// The node-specific write happens on every node, and its outcome does not
	    			// change result, which comes from the cluster-level step or the non-primary
	    			// shortcut.
	    			cucmHostInfo.setNodeSpecificCUCMProviderIp(p_IpAddress);
	    			
	        		builder.append(UccxCliConstants.NL);
	        		builder.append(UccxCliConstants.NL);
	    			builder.append(" Node specific information: ");
	         		builder.append(cucmHostInfo.getNodeSpecificCUCMProviderIp());
     
	        		builder.append(UccxCliConstants.NL);
	        		builder.append(UccxCliConstants.NL);
			    	builder.append(RUN_ON_REMOTE_NODE_MESG);
	    		} else {
	    			result = updateClusterCucmInfo(p_IpAddress, cucmHostInfo, builder);
	    		}

		    	// The certificate-upload and restart guidance is appended for cucm whether or not
		    	// the update succeeded.
		    	builder.append(UccxCliConstants.NL);
		    	builder.append(UccxCliConstants.NL);
		    	builder.append(CERTIFICATE_UPLOAD_MESSAGE);
	            
	            builder.append(UccxCliConstants.NL);
	    		builder.append(RESTART_MESSAGE);
	    		
	    		builder.append(UccxCliConstants.NL);
	    		builder.append(UccxCliConstants.NL);
		    	
	    	} else if (CONST_JTAPI.equalsIgnoreCase(p_IpType)) {
	    		// For example, three addresses exceed MAX_CTI_MANAGERS (2), so the command fails
	    		// before anything is written.
	    		if (ipAddrs.size() > MAX_CTI_MANAGERS) {
	    			handleInvalidNumOfCtiManagers(ipAddrs);
	    			
	    			return retValue;
	    		}
	    		
	    		if (cucmHostInfo.isNodeSpecific()){
	    			if (UccxCliUtils.isPrimaryNode(m_log)) {
	    				result = updateClusterJtapiInfo(p_IpAddress, cucmHostInfo, builder);
	    			} else {
	    				builder.append(" This is the non primary node so not updating Cluster level data.");
	    				result = true;
	    			}
	    			
	    			cucmHostInfo.setNodeSpecificJTAPIProviderIp(p_IpAddress);

	    			builder.append(UccxCliConstants.NL);
	    			builder.append(UccxCliConstants.NL);
	    			builder.append(" Node specific information: ");
	         		builder.append(cucmHostInfo.getNodeSpecificJTAPIProviderIp());
	    			
	        		builder.append(UccxCliConstants.NL);
	        		builder.append(UccxCliConstants.NL);	    			

	        		builder.append(RUN_ON_REMOTE_NODE_MESG);
	    		} else {
	    			result = updateClusterJtapiInfo(p_IpAddress, cucmHostInfo, builder);
	    		}
	    		
	    		// JTAPI and RMCM changes get the engine and Tomcat restart notice instead of the
	    		// certificate guidance used for cucm.
	    		buildOutputMessage(builder);
	    		
	    	} else if (CONST_RMCM.equalsIgnoreCase(p_IpType)) {
	    		if (ipAddrs.size() > MAX_CTI_MANAGERS) {
	    			handleInvalidNumOfCtiManagers(ipAddrs);
	    			
	    			return retValue;
	    		}
	    		
	    		if (cucmHostInfo.isNodeSpecific()){
	    			if (UccxCliUtils.isPrimaryNode(m_log)) {
	    				result = updateClusterRmcmInfo(p_IpAddress, cucmHostInfo, builder);
	    			} else {
	    				builder.append(" This is the non primary node so not updating Cluster level data.");
	    				result = true;
	    			}

	    			cucmHostInfo.setNodeSpecificRMCMProviderIp(p_IpAddress);

	    			builder.append(UccxCliConstants.NL);
	    			builder.append(UccxCliConstants.NL);
	    			builder.append(" Node specific information: ");
	         		builder.append(cucmHostInfo.getNodeSpecificRMCMProviderIp());
	    			
	        		builder.append(UccxCliConstants.NL);
	        		builder.append(UccxCliConstants.NL);	    			

	        		builder.append(RUN_ON_REMOTE_NODE_MESG);
	    		} else {
	    			result = updateClusterRmcmInfo(p_IpAddress, cucmHostInfo, builder);
	    		}
	    		
	    		buildOutputMessage(builder);
	    	}
	    	
	    	// result stays false when p_IpType matches none of the three keywords, so an unknown
	    	// type prints only "Command failed." after an empty builder.
	    	if (result) {
	    		builder.append(" Command successful.");
	    		
	    		retValue = " Command successful.";
	    	} else {
	    		builder.append(" Command failed.");
	    		
	    		retValue = " Command failed.";
	    	}
	    	
    		printOnConsole(builder.toString());
	    	
		} catch (UccxCliException e) {
			retValue = " Command failed.";

			if (m_log != null && m_log.isErrorEnabled()) {
                m_log.error(logClassAndMethod + " Exception while getting IP", e);
            }
		}
		
		return retValue;
	}

	/**
	 * Appends the restart notice between blank lines; a null builder leaves nothing to append to,
	 * so nothing happens.
	 */
	private void buildOutputMessage(StringBuilder builder) {
		if (null != builder) {
			builder.append(UccxCliConstants.NL);
    		builder.append(UccxCliConstants.NL);
    		builder.append(" Please restart Unified CCX Engine followed by Cisco Tomcat for the changes to take effect!!");
    		
    		builder.append(UccxCliConstants.NL);
    		builder.append(UccxCliConstants.NL);
		}
	}

	/**
	 * Cluster-level RMCM write. The setter's boolean decides both the sentence appended and the
	 * value returned, and any UccxCliException propagates to executeCmd's catch.
	 */
	private boolean updateClusterRmcmInfo(String p_IpAddress, CUCMHostInformation cucmHostInfo, StringBuilder builder) throws UccxCliException {
		boolean result;
		result = cucmHostInfo.setRMJTAPIProviderIp(p_IpAddress);
		   
		if (result) {
			builder.append(" UCCX RMCM Provider is set to ");
			builder.append(p_IpAddress);
		} else {
			builder.append(" UCCX RMCM Provider could not be set to ");
			builder.append(p_IpAddress);
		}
		
		return result;
	}

	/**
	 * Cluster-level JTAPI write, with the same pattern as the RMCM helper: the setter's boolean
	 * picks the message and is returned.
	 */
	private boolean updateClusterJtapiInfo(String p_IpAddress, CUCMHostInformation cucmHostInfo, StringBuilder builder) throws UccxCliException {
		boolean result;
		result = cucmHostInfo.setJTAPIProviderIp(p_IpAddress);
		   
		if (result) {
			builder.append(" UCCX JTAPI Provider is set to ");
			builder.append(p_IpAddress);
		} else {
			builder.append(" UCCX JTAPI Provider could not be set to ");
			builder.append(p_IpAddress);
		}
		
		return result;
	}

	/**
	 * Cluster-level CUCM write. The setter's boolean picks the sentence and becomes the result
	 * used for the final status line.
	 */
	private boolean updateClusterCucmInfo(String p_IpAddress, CUCMHostInformation cucmHostInfo, StringBuilder builder) throws UccxCliException {
		boolean result;
		result = cucmHostInfo.setCUCMProviderIp(p_IpAddress);
		   
		if (result) {
			builder.append(" Cisco Unified Communications Manager IP is set to ");
			builder.append(p_IpAddress);
		} else {
			builder.append(" Cisco Unified Communications Manager IP could not be set to ");
			builder.append(p_IpAddress);
		}
		
		return result;
	}
	
	private void handleInvalidNumOfCtiManagers(List<String> ipAddrs) {
		final String logClassAndMethod = CLASS_NAME + "::handleInvalidNumOfCtiManagers - ";
		String msg = String.format("Only %d CTI Managers can be set for Unified CM Telephony and RmCm Providers. IP Address = %s", MAX_CTI_MANAGERS, ipAddrs);
		if (m_log != null && m_log.isErrorEnabled()) {
            m_log.error(logClassAndMethod + msg);
        }

		printOnConsole(msg);
		// Callers return retValue right after this call, so the failure set here is what the
		// command returns.
		retValue = " Command failed.";
		printOnConsole(retValue);
	}

	private void handleInvalidIp(String p_IpAddress) {
		final String logClassAndMethod = CLASS_NAME + "::handleInvalidIp - ";
		String msg = String.format("Invalid IP Address specified. IP Address = %s", p_IpAddress);
		if (m_log != null && m_log.isErrorEnabled()) {
            m_log.error(logClassAndMethod + msg);
        }

		printOnConsole(msg);
		// Sets failure for both a null list and a malformed entry; the caller returns immediately,
		// before any configuration access.
		retValue = " Command failed.";
		printOnConsole(retValue);
	}
}
