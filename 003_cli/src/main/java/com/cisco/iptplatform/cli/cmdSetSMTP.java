/*
 * Shows, sets or clears the SMTP host stored at PlatformData / SMTPHostName / ParamValue in the
 * platform XML file. A set first checks the name's format, then pings the host, runs smtp_test
 * only if the ping succeeds, and saves the name whatever those checks return. exitVal and errStr
 * collect the outcome for getExitValue and getExitString. The two command objects are fields so
 * that destroyCmd can stop a check that is still running.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

/*
 * This class provides facilities for cli to show, set and delete the SMTP host
 */
public class cmdSetSMTP extends cmdBase {

    // XML file for reading platform data.
    private static final String XML_FILE_MAIN = new String("/usr/local/platform/conf/platformConfig.xml");

    private SetTag updTag = new SetTag();

    // Exit value from the command
    int exitVal = 0;
    /**
     * Appended to by every call and never reset, so it returns the errors of all calls made on
     * this instance.
     */
    StringBuffer errStr = new StringBuffer("");

    String smtpHost = new String("");
    /**
     * Held as fields so that destroyCmd can destroy whichever check is running.
     */
    cmExecCommand pingCmd = new cmExecCommand();
    cmExecCommand serviceCmd = new cmExecCommand();

    public cmdSetSMTP()
    {
        super("cmdSetSMTP"); // initializes the base class
    }

    public void setProcOutStream(StreamGobbler sg)
    {
    }

    public void setProcInStream(StreamGobbler sg)
    {
    }

    public int getExitValue()
    {
        return exitVal;
    }

    public String getExitString()
    {
        return errStr.toString();
    }

    /**
     * Returns the accumulated error text, which stays empty while no step has failed.
     */
    public synchronized String executeCmd(String type, String name)
    {
        if (type.equals("show"))
        {
            StringBuffer hostXML = new StringBuffer();
            String[] newSArg1 = {"PlatformData", "SMTPHostName", "ParamValue"};
            int[] sCount = {0,0,0};
            updTag.get(XML_FILE_MAIN, hostXML, newSArg1, sCount);
            Info("cmdSetSMTP " + "get host: host = " + hostXML.toString());
            // Cached for getSmtpHost; only "show" updates it.
            smtpHost = hostXML.toString();
            if (hostXML.toString().length() == 0)
                Print("No SMTP hostname is currently configured\n");
            else
                Print("SMTP hostname: " + hostXML.toString() + "\n");
        }
        else if (type.equals("set"))
        {
            if (name.length() == 0 || !isValidHostName(name)) {
                Print("Invalid parameter\n");
                errStr.append("Invalid parameter");
                exitVal = 1;
            } else {
                // One ping packet with a 3-second wait, so an unreachable host fails quickly.
                String sPingExec = "/bin/ping -W 3 -c 1 " + name;
                String sServiceExec = "/usr/local/bin/base_scripts/smtp_test -host=" + name;
                pingCmd.exec(cmdUtils.sScriptLauncher + " " + sPingExec,true);
                exitVal = pingCmd.getReturnValue();
                errStr.append(pingCmd.getError());

                // smtp_test only runs when the ping succeeded; exitVal then holds that test's
                // status instead.
                if (exitVal != 0) {
                    Print("Cannot contact host. SMTP service is not available.\n");
                    errStr.append("Cannot contact host. SMTP service is not available.");
                } else {
                    serviceCmd.exec(cmdUtils.sScriptLauncher + " " + sServiceExec,true);
                    exitVal = serviceCmd.getReturnValue();
                    errStr.append(serviceCmd.getError());
                    if (exitVal != 0) {
                        Print("SMTP service is not available.\n");
                        errStr.append("SMTP service is not available.");
                    } else {
                        Print("SMTP service is active.\n");
                    }
                }

                // The name is saved even if the ping or SMTP test failed, so a non-zero exit value
                // can come with a stored host.
                Info("cmdSetSMTP " + "save host: host = " + name);
                String[] newCArg3 = {"PlatformData", "SMTPHostName", "ParamValue"};
                int[]  newCount = {0, 0, 0};
                updTag.set(XML_FILE_MAIN, name, newCArg3, newCount);
            }
        }
        else if (type.equals("del"))
        {
            Info("cmdSetSMTP " + "del host:");
            // Writing an empty value makes a later "show" report that no host is configured.
            String empty = new String("");
            int[]  newCount = {0,0,0};
            String[] newCArg3 = {"PlatformData", "SMTPHostName", "ParamValue"};
            updTag.set(XML_FILE_MAIN, empty, newCArg3, newCount);
        }
        else
        {
            Print("Invalid parameter\n");
            errStr.append("Invalid parameter");
            exitVal = 1;
        }
        return errStr.toString();
    }

    /**
     * Stops both the ping and the SMTP test, whichever is running.
     */
    public void destroyCmd()
    {
        // control-c was entered
        Debug("cmdDhcp: <ctrl-c> detected");
        pingCmd.Destroy();
        serviceCmd.Destroy();
    }

    /**
     * Returns the host read by the last "show" call, or "" if "show" has not run.
     */
    public synchronized String getSmtpHost() {
	return smtpHost;
    }

    // A host name or IPv4/IPv6 address: letters, digits, dots, hyphens and colons,
    // not starting with a hyphen or a dot.
    private static boolean isValidHostName(String host) {
        // For example "::1" and "a-b.c" match, while ".host" and "host name" do not.
        return host.matches("[A-Za-z0-9:][A-Za-z0-9.:-]*");
    }
}
