package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.ConfigAccessor;
import com.cisco.iptplatform.cli.uccx.utils.AxlUtils;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;

import java.util.List;

/**
 * Displays the application administrators configured for the Apadmin application. This list of
 * users is fetched using the <code>ConfigAccessor</code> and also using the AXL web service.
 * 
 */
public class cmdUccxShowAppAdminAdmin extends AbstractUccxCliCmd {

    /**
     * The class name for logging.
     */
    private static final String CLASS_NAME = "cmdUccxShowAppAdminAdmin";

    /**
     * The return value of the command.
     */
    private String retValue = " Command successful.";

    /**
     * The cluster name.
     */
    private String clustername = "";

    /**
     * Creates the show appadmin administrators command instance.
     */
    public cmdUccxShowAppAdminAdmin() {
        super(CLASS_NAME);
    }

    /**
     * Executes the show appadmin administrators command.
     * 
     * @return The return status of the command.
     */
    public String executeCmd() {
        final String logClassAndMethod = CLASS_NAME + "::executeCmd - ";
        try {
            displayAppAdminAdministrators();
        } catch (Exception e) {
            retValue = " Command failed.";
            if (m_log != null && m_log.isErrorEnabled()) {
                m_log.error(CLASS_NAME + "::executeCmd -  Exception while runnning command", e);
            }
        }
        return retValue;
    }

    /**
     * Show the configured appadmin administrators.
     * 
     */
    private void displayAppAdminAdministrators() {
        // Reset at the start of every run, so a reused instance begins with the success status.
        // The status line printed at the end of this method uses this value.
        retValue = " Command successful.";
        try {
            long clusterId = 0;
            ConfigAccessor configAccessor = UccxCliUtils.getConfigAccessor();
            // The cluster install time in milliseconds serves as the cluster identifier for the
            // AXL lookup. It is passed as a decimal string, e.g. 1300000000000 becomes
            // "1300000000000".
            clusterId = configAccessor.getClusterInstallId().getTime();
            String clustername = Long.toString(clusterId);

            List<String> admins = AxlUtils.getUsersWithAdminCapability(clustername);

            // A null result is handled the same way as an empty list.
            if (null == admins || 0 == admins.size()) {
                printOnConsole("There are no uccx administrators configured");
            } else {
                printOnConsole("The list of uccx administrators is :");

                for (String name : admins) {
                    printOnConsole(name);
                }
            }
        } catch (Exception e) {
            retValue = " Command failed.";

            // Any failure in the lookup is logged at info level only. The status line below is
            // printed on every path.
            if (null != m_log && m_log.isInfoEnabled()) {
                m_log.info(CLASS_NAME + "UccxCliException in displayAppAdminAdministrators ", e);
            }
        }
        printOnConsole(retValue);

    }
}
