package com.cisco.iptplatform.cli;

import com.cisco.vos.platform.api.element.NtpServer;

import java.util.ArrayList;

/**
 * Prints each configured NTP server, preferring the address over the hostname. Success returns "",
 * and a failure returns "Failure".
 */
public class cmdNtpListServers extends cmdNtp
{
    /*
     * Constructor.
     */
    public cmdNtpListServers()
    {
        super("cmdNtpListServers");
    }

    /*
     * Generate the listing of configured NTP servers.
     */
    public String executeCmd(String[] optionalParams)
    {
        // Clear the buffer beginning every execute()
        returnBuffer.setLength(0);

        Info("Ntp List: starting request");

        if (optionalParams != null)
        {
            if (isUsageIncorrect("list", optionalParams))
            {
                Print(returnBuffer.toString());
                return "Failure";
            }
        }

        // get the list of servers configured to sync up with
        ArrayList<NtpServer> ntpServers = timeManager.getNtpServers();

        // As in delete, any text left in the just-cleared buffer after this call means the server
        // list could not be read.
        populateReturnBuffer("", "", true, false);

        // check if there was an error during the method call above
        if (returnBuffer.length() > 0)
        {
            Info("Ntp List: list failed");
            populateReturnBuffer("Error when retrieving list of servers. List operation failed.");
            Print(returnBuffer.toString());

            return "Failure";
        }

        // if list is empty, display non-null message
        if ( ntpServers.size() != 0 )
        {
            for (NtpServer ntpServer : ntpServers)
            {
                String ipAddress = ntpServer.getAddress();
                String hostName = ntpServer.getHostname();
                String server = "";
                if ( ipAddress != null && !ipAddress.trim().equals(""))
                {
                    server = ipAddress;
                }
                else if ( hostName != null && !hostName.trim().equals(""))
                {
                    server = hostName;
                }

                // An entry with neither an address nor a hostname is listed as an empty name.
                populateReturnBuffer(server, "list",false, true);
            }
        }
        else
        {
            Info("Ntp List: No servers to list.");
            populateReturnBuffer("There are no NTP servers configured.");
        }

        Print(returnBuffer.toString());

        return "";
    }

}
