/*
 * Prints the JTAPI version found in the active partition and, when an inactive partition exists,
 * the version under the same path prefixed by /partB. It then prints and returns a success or
 * failure line. The library directory is the JTAPI root reported by ConfigAccessor plus
 * "/.jtapi/lib/". Only UccxCliException is caught here and turned into a console message and a
 * failed result; other exceptions pass to the caller. pPartitionName is only logged.
 */
package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.ConfigAccessor;
import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.utils.JTAPIUtility;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;

public class cmdUccxQueryJtapiClient extends AbstractUccxCliCmd {

	private static final String CLASS_NAME = "cmdUccxQueryJtapiClient";

	public cmdUccxQueryJtapiClient() {
		super(CLASS_NAME);
	}

	public String executeCmd(String pPartitionName) {

		final String METHOD_NAME = CLASS_NAME + "::executeCmd - ";

		try {

			if (m_log != null && m_log.isDebugEnabled()) {
				m_log.debug(METHOD_NAME + "with partition = " + pPartitionName);
			}

			// Set before either query so JTAPIUtility writes through this command's logger.
			JTAPIUtility.setLogger(m_log);

			ConfigAccessor configAccessor = UccxCliUtils.getConfigAccessor();
			// Example: a root of "/x" gives "/x/.jtapi/lib/", and the inactive lookup then reads
			// "/partB/x/.jtapi/lib/".
			String pLocalDir = configAccessor.getJtapiRootDirectory() + "/.jtapi/lib/";

			String formattedJTAPIVersion = JTAPIUtility.queryFormatedJtapiVersion(pLocalDir);
			if (m_log != null && m_log.isInfoEnabled()) {
				m_log.info(METHOD_NAME + " Exiting with formatted JTAPI Version (active partition): " + formattedJTAPIVersion);
			}

			printOnConsole(" Active:" + formattedJTAPIVersion);

			// The inactive partition's JTAPI version is read from the same directory under /partB.
			boolean inactivePartition = UccxCliUtils.isInactivePartitionAvailable(m_log, m_Exec);
			if(inactivePartition){
				if(m_log != null && m_log.isDebugEnabled()){
					m_log.debug(METHOD_NAME + "Inactive partition exists so querying JTAPI version for invalid partition");
				}
				String formattedInactiveJTAPIVersion = JTAPIUtility.queryFormatedJtapiVersion("/partB" + pLocalDir);
				if (m_log != null && m_log.isInfoEnabled()) {
					m_log.info(METHOD_NAME + " Exiting with formatted JTAPI Version (inactive partition): " + formattedInactiveJTAPIVersion);
				}
				printOnConsole(" Inactive: " + formattedInactiveJTAPIVersion);
				// These asserts run only when assertions are enabled in the JVM, and only after
				// the value has already been printed.
				assert(formattedInactiveJTAPIVersion != null);
				assert(formattedInactiveJTAPIVersion.length() != 0);
			}else{
				if(m_log != null && m_log.isDebugEnabled()){
					m_log.debug(METHOD_NAME + "No inactive partition.");
				}
				// The Inactive line is always printed; without a second partition it shows NA in
				// place of a version.
				printOnConsole(" Inactive: NA");
			}

		} catch (UccxCliException exception) {
			if (m_log != null && m_log.isErrorEnabled()) {
				m_log.error(METHOD_NAME + "Internal CLI Error: ", exception);
			}

			printOnConsole(" Internal CLI Error: " + exception.getConsoleMessage());
			printOnConsole("");
			printOnConsole(" Command failed.");
			return " Command failed.";
		}

		printOnConsole("");
		printOnConsole(" Command successful.");
		return " Command successful.";
	}
}
