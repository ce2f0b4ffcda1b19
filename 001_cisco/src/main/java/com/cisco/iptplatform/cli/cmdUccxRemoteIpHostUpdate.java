/*
 * Updates this node's record of a remote server's IP address or hostname by running a root script
 * with the new and old values. Before running it, the code validates the values and asks the
 * operator to confirm. executeCmd picks the path from the type string, compared without regard to
 * case, and passes the new value first and the old value second. Each path validates its input,
 * prints the old and new values, asks through cmdUtils.AskUser, runs the formatted command through
 * m_Exec, and sets the shared retValue to successful, failed or cancelled. executeCmd returns
 * retValue after the chosen path.
 */
package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;

public class cmdUccxRemoteIpHostUpdate extends AbstractUccxCliCmd {
    private static final String CLASS_NAME = "cmdUccxRemoteIpHostUpdate";

    private static final String TYPE_HOSTNAME = "hostname";
    private static final String TYPE_IP_ADDRESS = "ip_address";

    /**
     * Both templates take the new value for the first %s and the old value for the second,
     * matching the argument order of the String.format calls below.
     */
    private static final String IP_SCRIPT = "/usr/bin/sudo -u root /opt/cisco/uccx/bin/uccx_IP_HostName_change.sh --ipaddr %s --old_ipaddr %s";
    private static final String HOSTNAME_SCRIPT = "/usr/bin/sudo -u root /opt/cisco/uccx/bin/uccx_IP_HostName_change.sh --hostname %s --old_hostname %s";

    /**
     * Shared by both update paths. A type that matches neither constant runs nothing and returns
     * this field as it stands, which is success on a new object.
     */
    private String retValue = " Command successful.";

    public cmdUccxRemoteIpHostUpdate() {
        super(CLASS_NAME);
    }

    public String executeCmd(String p_Type, String p_Old, String p_New) {

        final String METHOD_NAME = CLASS_NAME + "::executeCmd - ";

        if (m_log != null && m_log.isDebugEnabled()) {
            StringBuilder buff = new StringBuilder(50);
            buff.append(CLASS_NAME);
            buff.append("::executeCmd - ");
            buff.append(", Type = ");
            buff.append(p_Type);
            buff.append(", Old = ");
            buff.append(p_Old);
            buff.append(", New = ");
            buff.append(p_New);
            m_log.debug(buff.toString());
        }

        // Calling equalsIgnoreCase on the constant means a null p_Type matches neither branch
        // instead of throwing.
        if (TYPE_IP_ADDRESS.equalsIgnoreCase(p_Type)) {
            // Argument order flips here: both helpers take the new value first and the old value
            // second.
            updateRemoteIpAddressDetails(p_New, p_Old);
        } else if (TYPE_HOSTNAME.equalsIgnoreCase(p_Type)) {
            updateRemoteHostDetails(p_New, p_Old);
        }

        return retValue;
    }

    // Hostnames are placed into a command line, so only plain hostname characters are accepted.
    private static boolean isValidHostname(String p_Hostname) {
        // The first character must be a letter or digit, and later ones may also be dots or
        // hyphens; "node-1" passes, while "-node", "a b" and the empty string fail, and null fails
        // before matching.
        return p_Hostname != null && p_Hostname.matches("[A-Za-z0-9][A-Za-z0-9.-]*");
    }

    private void updateRemoteHostDetails(String p_Hostname, String p_OldHostname) {
        final String METHOD_NAME = CLASS_NAME + "::updateRemoteHostDetails - ";

        // Both names are checked before anything is printed or run, so an invalid old name also
        // blocks the script.
        if (!isValidHostname(p_Hostname) || !isValidHostname(p_OldHostname)) {
            String msg = String.format("Invalid Hostname specified. Hostname = %s, Old Hostname = %s", p_Hostname, p_OldHostname);
            if (m_log != null && m_log.isErrorEnabled()) {
                m_log.error(METHOD_NAME + msg);
            }
            printOnConsole(msg);
            retValue = " Command failed.";
            printOnConsole(retValue);
            return;
        }

        printOnConsole("");
        printOnConsole(" Old Remote Hostname: " + p_OldHostname);
        printOnConsole(" New Remote Hostname: " + p_Hostname);
        printOnConsole("");
        printOnConsole("This command should be executed only in case you are changing Host name of remote server.");
        // A negative answer skips the script and records cancelled rather than failed.
        boolean checkWithUser = cmdUtils.AskUser(" Are you sure you want to run this command?");
        if (checkWithUser) {
            // Both values have passed isValidHostname, so only letters, digits, dots and hyphens
            // reach the command text.
            final String cmd = String.format(HOSTNAME_SCRIPT, p_Hostname, p_OldHostname);

            if (m_log != null && m_log.isInfoEnabled()) {
                m_log.info(METHOD_NAME + " Running the script:" + cmd);
            }

            m_Exec.exec(cmd);
            final int exitCode = m_Exec.getReturnValue();
            // Only exit code 0 counts as success. On success the script's standard output is
            // echoed to the console; on failure only the failure line is shown, and output and
            // error go to the log.
            final boolean result = (exitCode == 0);
            final String output = m_Exec.getOutput();
            final String error = m_Exec.getError();

            printOnConsole("");
            if (result) {
                if (m_log != null && m_log.isInfoEnabled()) {
                    m_log.info(METHOD_NAME + " Script execution successful, outputStr=" + output + "errorStr=" + error);
                }
                printOnConsole(output);
                printOnConsole(" Command successful.");
                retValue = " Command successful.";
            } else {
                if (m_log != null && m_log.isInfoEnabled()) {
                    m_log.info(METHOD_NAME + " Script execution unsuccessful, outputStr=" + output + "errorStr=" + error);
                }
                printOnConsole(" Command failed.");
                retValue = " Command failed.";
            }
        } else {
            printOnConsole(" Command cancelled.");
            retValue = " Command cancelled.";
            if (m_log != null && m_log.isInfoEnabled()) {
                m_log.info(METHOD_NAME + " Command cancelled by the user.");
            }
        }
    }

    private void updateRemoteIpAddressDetails(String p_IpAddress, String p_OldIpAddress) {
        final String METHOD_NAME = CLASS_NAME + "::updateRemoteIpAddressDetails - ";

        // The null check comes first, so isIPv4address is never called with null.
        if (p_IpAddress == null || !UccxCliUtils.isIPv4address(p_IpAddress)) {
            String msg = String.format("Invalid IP Address specified. IP Address = %s", p_IpAddress);
            if (m_log != null && m_log.isErrorEnabled()) {
                m_log.error(METHOD_NAME + msg);
            }
            printOnConsole(msg);
            retValue = " Command failed.";
            printOnConsole(retValue);
            return;
        }

        // The old address is checked separately after the new one, so the message names whichever
        // value was rejected first.
        if (p_OldIpAddress == null || !UccxCliUtils.isIPv4address(p_OldIpAddress)) {
            String msg = String.format("Invalid IP Address specified. IP Address = %s", p_OldIpAddress);
            if (m_log != null && m_log.isErrorEnabled()) {
                m_log.error(METHOD_NAME + msg);
            }
            printOnConsole(msg);
            retValue = " Command failed.";
            printOnConsole(retValue);
            return;
        }

        printOnConsole("");
        printOnConsole(" Old Remote IP Address: " + p_OldIpAddress);
        printOnConsole(" New Remote IP Address: " + p_IpAddress);
        printOnConsole("");
        printOnConsole("This command should be executed only in case you are changing IP Address of remote server.");
        boolean checkWithUser = cmdUtils.AskUser(" Are you sure you want to run this command?");
        if (checkWithUser) {

            // Both addresses have passed isIPv4address before they are put into the command text.
            String cmd = String.format(IP_SCRIPT, p_IpAddress, p_OldIpAddress);

            if (m_log != null && m_log.isInfoEnabled()) {
                m_log.info(METHOD_NAME + " Running the script:" + cmd);
            }

            m_Exec.exec(cmd);
            final int exitCode = m_Exec.getReturnValue();
            final boolean result = (exitCode == 0);
            final String output = m_Exec.getOutput();
            final String error = m_Exec.getError();

            printOnConsole("");
            if (result) {
                if (m_log != null && m_log.isInfoEnabled()) {
                    m_log.info(METHOD_NAME + " Script execution successful, outputStr=" + output + "errorStr=" + error);
                }
                printOnConsole(output);
                printOnConsole(" Command successful.");
                retValue = " Command successful.";
            } else {
                if (m_log != null && m_log.isInfoEnabled()) {
                    m_log.info(METHOD_NAME + " Script execution unsuccessful, outputStr=" + output + "errorStr=" + error);
                }
                printOnConsole(" Command failed.");
                retValue = " Command failed.";
            }
        } else {
            printOnConsole(" Command cancelled.");
            retValue = " Command cancelled.";
            if (m_log != null && m_log.isInfoEnabled()) {
                m_log.info(METHOD_NAME + " Command cancelled by the user.");
            }
        }
    }
}
