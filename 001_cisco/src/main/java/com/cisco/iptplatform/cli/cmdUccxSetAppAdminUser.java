/*
 * Gives an existing end user the administrator capability, but only when the system's initial
 * setup is recorded as DONE and the user is not the platform application admin. executeCmd checks
 * the setup status from ConfigAccessor and calls updateEndUserAsAdministrator. That method reads
 * the platform admin credentials, derives a cluster name from the cluster install id and reads the
 * user's current capability value through AxlUtils. It adds 10 and writes the sum back only when
 * it is one of four accepted values. The outcome is kept in retValue, which executeCmd returns.
 */
package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.ConfigAccessor;
import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.utils.AxlUtils;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;
import com.cisco.uccx.UccxRestUtils;

public class cmdUccxSetAppAdminUser extends AbstractUccxCliCmd {

	private static final String CLASS_NAME = "cmdUccxSetAppAdminUser";
	private String retValue = " Command successful.";
	/**
	 * Set by updateEndUserAsAdministrator before either AXL call and passed to both; it is empty
	 * until then.
	 */
	private String clustername="";

	public cmdUccxSetAppAdminUser() {
		super(CLASS_NAME);
	}

	public String executeCmd(String userName) {

		final String METHOD_NAME = CLASS_NAME + "::executeCmd - ";
		try {
            String setupStatus = null;
            ConfigAccessor configAccessor = UccxCliUtils.getConfigAccessor();
            setupStatus = configAccessor.getAppAdminStatus();

            // Compared without regard to case; null or any other status prints a message and
            // fails.
            if ("DONE".equalsIgnoreCase(setupStatus)) {
				// Set to success before the call, because the helper only overwrites it on its own
				// result paths.
				retValue = " Command successful.";
            	updateEndUserAsAdministrator(userName);
            } else {

            	printOnConsole("This command can be run only on a pre configured system.");
				retValue = " Command failed.";

            }
		} catch (Exception e) {
			// Exceptions reaching here, including any escaping the helper, are only logged;
			// nothing is printed to the console.
			retValue = " Command failed.";
			if (m_log != null && m_log.isErrorEnabled()) {
				m_log.error(METHOD_NAME + " Exception while runnning command", e);
			}
		}
		return retValue;
	}

	private void updateEndUserAsAdministrator(String userId) {

		final String METHOD_NAME = CLASS_NAME;

		long cid = 0;

		try {
			// The user ID is the text before the first "##" in the credential string, or the whole
			// string if it has no "##". Any exception here, such as a null string, ends the
			// command as failed.
			String AppUser = UccxRestUtils.getPlatformAdminCredentials().split("##")[0];
			if(AppUser.equals(userId))
			{
				printOnConsole("Cannot assign capability. Input user ID is same as the application admin user ID.");
				printOnConsole(" Command failed.");

				if (m_log != null && m_log.isInfoEnabled()) {
					m_log.info(METHOD_NAME + "The input user ID (" + userId + ") is also the application admin user ID. Cannot assign capabilities for it.");
				}
				retValue = " Command failed.";
				return;
			}
		} catch (Exception e1) {
			if(m_log != null && m_log.isInfoEnabled()){
    			m_log.info(METHOD_NAME + "Exception caught while getting AppUser ID:"+ e1.getMessage());
    		}
			printOnConsole(" Command failed.");
			retValue = " Command failed.";
			return;
		}
		try {
			 ConfigAccessor config = UccxCliUtils.getConfigAccessor();
		     // The long from getTime() of the install id, written in decimal, becomes the cluster
		     // name used in both AXL calls.
		     cid = config.getClusterInstallId().getTime();
		     clustername = Long.toString(cid);
		} catch (UccxCliException uccxcliException) {

			if (m_log != null && m_log.isInfoEnabled()) {
				m_log.info(METHOD_NAME + "UccxCliException in updateEndUserAsAdministrator ", uccxcliException);
            }

			printOnConsole(" Command failed.");
			retValue=" Command failed.";
			return;
		}

		AxlUtils axlUtils = new AxlUtils();
		axlUtils.setLogger(m_log);
		Integer currAdminLevel = null;

		// A null result makes the addition below throw during unboxing; that exception reaches
		// executeCmd's catch and the command fails.
		currAdminLevel = axlUtils.getUserCapabilities(userId, clustername);
		Integer administratorLevel = 10;
		administratorLevel = administratorLevel + currAdminLevel;
		boolean updated = false;

		// The update goes ahead only when the current value plus 10 equals one of these four sums.
		// For example, a current value of 0 gives 10 and is accepted, while any value giving
		// another sum is rejected without writing anything.
		if ( (administratorLevel != 10) &&
			 (administratorLevel != 1879048202) &&
			 (administratorLevel != 1610612746) &&
			 (administratorLevel != 1342177290)
			)
		{
                printOnConsole(" Command failed.");
				if (m_log != null && m_log.isInfoEnabled()) {
					m_log.info(METHOD_NAME + "The administrator level is " + administratorLevel);
                m_log.info(METHOD_NAME + " Could not update user = " + userId + " with Administrator Capability as the user may already have the administrator capability set.");
            }
			retValue = " Command failed.";

        } else {
				if (m_log != null && m_log.isInfoEnabled()) {
					m_log.info(METHOD_NAME + " Generating Cluster Name for user  "+userId+" - "+clustername);
				}

				// The stored value is the sum computed above, not just 10; a false return from AXL
				// leads to a failed result.
				updated=	AxlUtils.updateUserCapabilities(userId, administratorLevel,clustername);

					if (updated) {
						if (m_log != null && m_log.isInfoEnabled()) {
							m_log.info(METHOD_NAME + " Updated user = " + userId
									+ " with Administrator Capability = "
									+ updated);
						}
						printOnConsole("Successfully set user as AppAdmin Administrator");
						printOnConsole(" Command successful.");
						retValue = " Command successful.";
					} else {
						if (m_log != null && m_log.isInfoEnabled()) {
							m_log.info(METHOD_NAME + " Unable to update user = "
									+ userId + " with Administratoe Capability = "
									+ updated);
						}
						printOnConsole(" Command failed.");
						retValue = " Command failed.";
					}

		}

	}
}
