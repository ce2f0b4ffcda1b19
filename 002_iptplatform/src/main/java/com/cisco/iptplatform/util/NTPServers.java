package com.cisco.iptplatform.util;

import com.cisco.iptplatform.forms.ListNTPServersForm;
import com.cisco.iptplatform.forms.NTPServerArrayForm;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

public class NTPServers extends BackEndFunction
{
    private static Log log = LogFactory.getLog(NTPServers.class.getName());

    /**
     * Add method should add an NTP Server to the list of remote NTP
     * servers that this machine will communicate with.
     */
    public synchronized ActionErrors add(ActionForm form)
    {
        ActionErrors errors = null;
        log.info("add");

        // check if the machine is the publisher.
        if ( !Platform.isFirstNode() ) {
            errors = addError("errors.ntp.server.fristnodeonly",
                                     errors);
            return errors;
        }

        NTPServerArrayForm server = (NTPServerArrayForm)form;
        String address = server.getAddress();

        // Also rejects null and empty addresses before anything is run.
        if ( !isHostAddress(address) ) {
            errors = addError("errors.ntp.server.notlocated", errors);
            return errors;
        }

        /*
         * Execute the script that adds the server.
         */
        StringBuffer cmd = new StringBuffer("sudo /usr/local/bin/base_scripts/sd_ntp -add -s ");
        cmd.append(address);
        cmd.append(" iburst");

        ExecuteScript script = new ExecuteScript(cmd);
        // The result of runWait is ignored; only the return code decides the outcome.
        script.runWait();

        switch(script.getReturnCode()) {
        case 0: // success
            // Make an entry in the server side array
            if ( !Platform.addNTPServer(address) ) {
                errors = addError("errors.ntp.server.configxml.add", errors);
            }
            // NTP is stopped after every successful add, even if the configuration update failed.
            stopNTP();
            break;
        case 10: // Adding localhost
            errors = addError("errors.ntp.server.localhost", errors);
            break;
        case 15: // Adding the hardware clock
            errors = addError("errors.ntp.server.hwclock", errors);
            break;
        case 20: // NTP Server IP Address could not be found
            errors = addError("errors.ntp.server.notlocated", errors);
            break;
        case 21: // NTP Server IP Address is already added as client
            errors = addError("errors.ntp.server.alreadyclient", errors);
            break;
        case 50: // Cannot add this NTP Server, has already been added.
            errors = addError("errors.ntp.server.alreadyadded", errors);
            break;
        // Any return code not listed above reports errors.system.
        default:
            errors = addError("errors.system", errors);
            break;
        }

        return errors;
    }

    /**
     * The delete method removes the NTP server given in the form.
     */
    public synchronized ActionErrors delete(ActionForm form)
    {
        ActionErrors errors = null;
        log.info("delete");

        // check if the machine is the publisher.
        if ( !Platform.isFirstNode() ) {
            errors = addError("errors.ntp.server.fristnodeonly", errors);
            return errors;
        }

        NTPServerArrayForm server = (NTPServerArrayForm)form;
        String address = server.getAddress();

        if ( !isHostAddress(address) ) {
            errors = addError("errors.ntp.server.notlocated", errors);
            return errors;
        }

        /*
         * Execute the script that deletes the server.
         */
        StringBuffer cmd = new StringBuffer("sudo /usr/local/bin/base_scripts/sd_ntp -delete -s ");
        cmd.append(address);

        ExecuteScript script = new ExecuteScript(cmd);
        // Unlike add, script errors are returned directly.
        errors = script.runWait();

        if ( errors != null ) {
            return errors;
        }

        // A nonzero return code with no errors leaves the configuration untouched and returns
        // null.
        if ( script.getReturnCode() == 0) {
            // Remove it from the server side list.
            if ( ! Platform.deleteNTPServer(address) ) {
                errors = addError("errors.ntp.server.configxml.delete", errors);
            }
            stopNTP();
        }

        return errors;
    }

    /**
     * This method will retrieve the IP Addresses of the NTP servers
     * that this machine needs to sync up with, along with whether
     * each of them is reachable.
     */
    public synchronized ActionErrors list(ActionForm form)
    {
        ActionErrors errors = null;

        log.info("NTPServers form");
        ListNTPServersForm listNTPServers = (ListNTPServersForm)form;

        // check if the machine is the publisher.
        listNTPServers.setPublisher(Platform.isFirstNode());

        /*
         * Clear the previously listed servers.
         */
        listNTPServers.getServers().clear();

        /*
         * Execute the script that lists the servers.
         */
        StringBuffer cmd = new StringBuffer("sudo /usr/local/bin/base_scripts/sd_ntp -list -s");
        ExecuteScript script = new ExecuteScript(cmd);
        errors = script.runWait();

        if ( errors != null ) {
            return errors;
        }

        StringBuffer resStr = script.getOutput();
        // Empty output leaves the list empty.
        if ( resStr != null && resStr.length() > 0 ) {
            String resArray[] = resStr.toString().split("\n");
            ArrayList ntpServers = new ArrayList();
            String ipAddr = null;
            for ( int idx = 0; idx < resArray.length; idx++ ) {
                // The ip address of the ntp server can be delimited by
                // multiple spaces. Split it using \\s+
                String ntpServerArray[] = resArray[idx].split("\\s+");
                ipAddr = ntpServerArray[0];
                log.info("ntp server = " + ipAddr);
                // Each server costs two more script runs, so listing time grows with the number of
                // servers.
                ntpServers.add(new NTPServerArrayForm(ipAddr, getNTPStatus(ipAddr)));
            }
            listNTPServers.setServers(ntpServers);
        }

        return errors;
    }

    /*
     * Private method to check that a value is a host name or IP address
     * that can be passed as a single script argument.
     */
    private static boolean isHostAddress(String host)
    {
        return host != null && host.matches("[A-Za-z0-9_][A-Za-z0-9_.:%-]*");
    }

    /*
     * Private method to stop NTP on the server.
     */
    private void stopNTP()
    {
        StringBuffer cmd = new StringBuffer("sudo /usr/local/bin/base_scripts/ntp_stop.sh");
        ExecuteScript script = new ExecuteScript(cmd);
        script.runWait();
    }

    /*
     * Private method to get the IP Address of an ip/hostname
     */
    private String gethostIPAddress(String host)
    {
        ActionErrors errors = null;
        String ipAddress = "";
        StringBuffer cmd = new StringBuffer("sudo /usr/local/bin/base_scripts/sd_gethostbyname +short ");
        cmd.append(host);

        ExecuteScript script = new ExecuteScript(cmd);
        script.runWait();
        if ( script.getReturnCode() == 0 ) {
            StringBuffer resStr = script.getOutput();
            if ( resStr != null && resStr.length() > 0 ) {
                ipAddress = resStr.toString();
                return ipAddress;
            }
        }
        // "-1" means not resolved, and isNTPServerAccessible compares against it. A nonzero return
        // code or empty output gives it.
        return "-1";
    }

    /*
     * Private method to check if an ntp server is reachable or not.
     * 1 -> The Server is reachable
     * 0 -> The Server is not accessible.
     * -1 -> The Server could not be located.
     */
    private int isNTPServerAccessible(String ipAddress)
    {
        // From here on the parameter holds the resolved address, not the original name.
        ipAddress = gethostIPAddress(ipAddress);
        if ( ipAddress.equals("-1") ) {
            return -1;
        }

        StringBuffer cmd = new StringBuffer("sudo /usr/local/bin/base_scripts/ntp_reachability.sh -s ");
        cmd.append(ipAddress);
        ExecuteScript script = new ExecuteScript(cmd);
        script.runWait();
        if ( script.getReturnCode() == 0 ) {
            return 1;
        } else {
            return 0;
        }
    }

    /*
     * Private method to obtain the status of the ntp server. This method
     * will check if the server is reachable or not.
     */
    private String getNTPStatus(String ipAddress)
    {
        // -1 and any other value map to unresolved.
        switch (isNTPServerAccessible(ipAddress)) {
        case 0:
            return "content.ntp.server.status.notaccessible";

        case 1:
            return "content.ntp.server.status.accessible";

        default:
            return "content.ntp.server.status.unresolved";

        }
    }

    /*
     * Checks if the list of NTP servers is empty or not. If it is empty,
     * then it indicates that NTP is not configured.
     */
    public static boolean isNTPConfigured()
    {
        // The return code is not checked; any non-empty output counts as configured.
        StringBuffer cmd = new StringBuffer("sudo /usr/local/bin/base_scripts/sd_ntp -list -s");
        ExecuteScript script = new ExecuteScript(cmd);
        script.runWait();
        StringBuffer output = script.getOutput();
        if (output != null && output.toString().length() > 0) {
            return true;
        } else {
            return false;
        }
    }
}
