/*
 * Removes a configured domain name and then restarts the system. The constructor loads the primary
 * DNS and domain into static fields, and executeCmd relies on them. executeCmd stops early when no
 * domain is loaded or the user declines the warning. Otherwise it clears the DNS settings, unsets
 * the kernel domain and restarts, in that order.
 */
package com.cisco.iptplatform.cli;

/**
 * Removes the configured domain name and restarts the system.
 */
public class CmdDomain extends cmdBase implements NetworkConstants {

    /**
     * Static, so all instances share these values; a new instance overwrites them only when do_dns
     * returns 0, otherwise they keep earlier values ("" before any success).
     */
    private static String prim_dns = "";
    private static String domain = "";
    private static networkUtils nwutils = null;

    CmdDomain() {
        super("CmdDomain");
        nwutils = new networkUtils();
        if (nwutils.do_dns() == 0) {
            prim_dns = nwutils.getPrimDns();
            domain = nwutils.getDomain().trim();
        }
    }

    private boolean isDnsConfigured() {
        return prim_dns.length() > 0;
    }

    public static final String ACTION_SET ="set";
    public static final String ACTION_UNSET ="unset";

    /** Unset the domain name and restart the system
     *
     * @return "Success" or "Failure"
     */
    public String executeCmd() {
        // An empty domain leaves nothing to unset, so the command fails without prompting the
        // user.
        if (domain.equals("")) {
            Print("Domain name is not configured.");
            return "Failure";
        }

        // A refusal here returns before any file is changed.
        if (!cmdUtils.AskUser("          ***   W A R N I N G   ***\n"
                        + "" + "In addition to the reboot which is about to take place, a subsequent\n"
                        + "cluster-wide reboot will need to be done after the domain name modification\n"
                        + "is done for all the servers. This will ensure that the database replication\n"
                        + "keeps working correctly. After the servers have rebooted, please \n"
                        + "confirm that there are no issues reported on the Cisco Unified\n"
                        + "Reporting report for Database Replication.\n\n"
                        + "The server will now be rebooted. Do you wish to continue.\n\n"))
                {
                 Print("Command canceled");   
                 return "Failure";
                }

        
        
        Info("Domain name un setting; Changing following files: ");
        Info("-) /etc/resolv.conf");
        Info("-) /proc/sys/kernel/domainname");
        Info("-) /usr/local/platform/conf/platformConfig.xml");
        
        // Any nonzero code from do_unsetdns skips both the kernel domain change and the restart.
        int exitVal = nwutils.do_unsetdns();
        if (exitVal == 0)
        {
            Info("Removing domain name from /proc/sys/kernel/domainname file.");
            nwutils.do_kernel_dom("unset");
            Print("\ntrying to restart system...\n\n");
            exitVal = new cmdUtils().do_system_restart();
            // Only the restart's exit code decides the result; the result of do_kernel_dom is not
            // checked.
            return (exitVal == 0) ? "Success" : "Failure";
        }
        else
        {
            Info("nwutils.do_unsetdns() : failed.");
            return "Failure";
        }
        
    }
}
