/*
 * Prints cluster license information fetched through a CVDCommunicator, then a blank line and a
 * success or failure status line.
 */
package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.CVDCommunicator;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;

import java.io.IOException;

public class cmdUccxShowLicense extends AbstractUccxCliCmd {

	/*
		 CLASS AND METHOD STRINGS
	 */
	private static final String CLASS_NAME = "cmdUccxShowLicense";

	/**
	 * Constructor
	 */
	public cmdUccxShowLicense() {
		super(CLASS_NAME);
	}

	public  String executeCmd(){
		String retValue = " Command successful.";
		String logClassAndMethod = CLASS_NAME+"::executeCmd - ";
		if(m_log != null && m_log.isDebugEnabled())
		{
			m_log.debug(CLASS_NAME + "::executeCmd -  entering.");
		}

		// Try-with-resources closes the communicator on both paths; an IOException from opening,
		// fetching or closing produces the failure message.
		try (CVDCommunicator communicator = UccxCliUtils.getCVDCommunicator(m_log)){
			printOnConsole(communicator.getClusterLicenseInfo());
			retValue = " Command successful.";
		} catch (IOException exc) {
			
			if(m_log != null && m_log.isErrorEnabled())
			{
				m_log.error(" Communication to the Unified CCX Cluster View Daemon failed. Please start the service and try again.",exc);
			}
			printOnConsole("  Communication to the Unified CCX Cluster View Daemon failed. Please start the service and try again.");
			retValue = " Command failed.";
		}
		printOnConsole("");
		printOnConsole(retValue);
		return retValue;
	}
}
