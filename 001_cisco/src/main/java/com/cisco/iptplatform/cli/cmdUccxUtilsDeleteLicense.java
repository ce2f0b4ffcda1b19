/*
 * Implements a CLI command that deletes a named license file after the operator confirms. It opens
 * a CVDCommunicator to ask whether the system uses smart licensing. If so, it reports the command
 * as not applicable and succeeds without deleting anything. Otherwise it prints a warning, asks
 * the user, and on confirmation calls ConfigAccessor.deleteLicenseFile through deleteLicense.
 * Errors are turned into a failure result and a console message.
 */
package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.CVDCommunicator;
import com.cisco.iptplatform.cli.uccx.ConfigAccessor;
import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;

import java.io.IOException;

public class cmdUccxUtilsDeleteLicense extends AbstractUccxCliCmd {

    private static final String CLASS_NAME = "cmdUccxUtilsDeleteLicense";

    /**
     * The result is kept in a field that executeCmd and deleteLicense both update. Declining the
     * prompt leaves its current value in place.
     */
    private String retValue = " Command successful.";

    public cmdUccxUtilsDeleteLicense() {
        super(CLASS_NAME);
    }

    public String executeCmd(String licenseFileName) {

        final String logClassAndMethod = CLASS_NAME + "::executeCmd - ";

        // try-with-resources closes the communicator on every exit path, including the early
        // return below.
        try (CVDCommunicator communicator = UccxCliUtils.getCVDCommunicator(m_log)) {
            if (communicator.isSystemOnSmartLicense()) {
                printOnConsole("This command is not applicable as the system is enabled with Smart License.");
                printOnConsole("");
                retValue = " Command successful.";
                printOnConsole(retValue);
                return retValue;
            } else {
                printOnConsole("Warning:");
                printOnConsole("Deleting the license may have adverse effect on the working of the uccx system.");
                printOnConsole("After deleting the license from all UCCX nodes, restart the UCCX nodes in the cluster.");
                boolean checkWithUser = cmdUtils.AskUser("Are you sure you want to run this command?");
                if (checkWithUser) {
                    retValue = deleteLicense(licenseFileName);
                } else {
                    printOnConsole("Exiting the command.");
                }
            }
        } catch (UccxCliException exception) {
            retValue = " Command failed.";
            if (m_log != null && m_log.isErrorEnabled()) {
                m_log.error(logClassAndMethod + " Exception while runnning command", exception);
            }
            printOnConsole(exception.getConsoleMessage());
        } catch (IOException e) {
            retValue = " Command failed.";
            if (m_log != null && m_log.isErrorEnabled()) {
                m_log.error(logClassAndMethod + " Exception while runnning command", e);
            }
            printOnConsole("An internal error occurred. Please retry and if problem persists, contact Cisco Support.");

        }
        printOnConsole(retValue);
        return retValue;
    }

    /**
     * Maps the boolean from deleteLicenseFile to the result string and also stores it in the
     * field.
     */
    private String deleteLicense(String licenseFileName) throws UccxCliException {
        ConfigAccessor configAccessor = UccxCliUtils.getConfigAccessor();
        boolean isDeleteSuccessful = configAccessor.deleteLicenseFile(licenseFileName);
        if (isDeleteSuccessful) {
            retValue = " Command successful.";
        } else {
            retValue = " Command failed.";
        }
        return retValue;
    }
}
