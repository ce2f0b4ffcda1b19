/*
 * Command-line entry point that resolves the CallManager host, passes the four positional
 * arguments to JtapiClientInstall.installJtapiClient and prints the boolean outcome to standard
 * output.
 */
package com.cisco.iptplatform.cli.uccx;

import com.cisco.jtapiclient.JtapiClientInstall;
import com.cisco.jtapiclient.JtapiClientInstallException;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Utility to install JTAPI Client
 * Arguments: <UCCX_HOME> <CCM_IP> <JTAPI_ROOT> <JAVA_HOME>
 */
public class JtapiClientUpdate {

    public static void main(String[] args) throws UnknownHostException, JtapiClientInstallException {

        // Fewer than four arguments only prints usage to stderr and returns normally, so the exit
        // status stays zero; arguments after the fourth are ignored.
        if (null == args || args.length < 4) {
            System.err.println("Usage: " + JtapiClientUpdate.class.getName() + " <UCCX_HOME> <CCM_IP> <JTAPI_ROOT> <JAVA_HOME>");
            return;
        }

        String wfavvidDir = args[0];
        // The name is resolved before anything is logged, and an unresolvable host throws
        // UnknownHostException out of main.
        InetAddress callmanagerhostname = InetAddress.getByName(args[1]);
        String newRoot = args[2];
        String javaHome = args[3];

        log("Installing JTAPI Client with the following inputs " + "wfavvidDir=" + wfavvidDir + " CallManagerIp="
            + callmanagerhostname + " JtapiRoot=" + newRoot + " JavaHome=" + javaHome);

        boolean result = JtapiClientInstall.installJtapiClient(wfavvidDir, callmanagerhostname, newRoot, javaHome);

        // The result is only printed, so a false return still exits with status zero.
        log("JtapiClientInstall.installJtapiClient returned with return code " + result);
    }

    private static void log(String string) {
        System.out.println(string);
    }

}
