package com.cisco.iptplatform.cli;

import com.cisco.vos.platform.api.element.NtpServer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Deletes one configured NTP server chosen by number, or all of them. A first parameter of exactly
 * "all" (case-sensitive) skips every prompt, including the restart question, so a forced delete
 * never restarts NTP.
 */
public class cmdNtpDeleteServer extends cmdNtp
{
    /*
     * Constructor.
     */
    public cmdNtpDeleteServer()
    {
        super("cmdNtpDeleteServer");
    }

    /*
     * Delete one or more NTP servers.
     */
    public String executeCmd(String[] optionalParams)
    {
        // Clear the buffer beginning every execute()
        returnBuffer.setLength(0);

        Info("Ntp Delete: started request");

        if (optionalParams != null)
        {
            if (isUsageIncorrect("delete", optionalParams))
            {
                Print(returnBuffer.toString());

                return "Failure";
            }
        }

        Boolean force_delete_all = false;

        // a first parameter of "all" deletes every server without prompting the user
        if (optionalParams != null && optionalParams.length > 0 && optionalParams[0].equals("all"))
        {
            force_delete_all = true;
        }

        // get list of servers before delete to check if the server was even added in
        // the first place
        ArrayList<NtpServer> ntpServersPreDelete = timeManager.getNtpServers();

        // The buffer was cleared at the start of this method, so any text this call leaves in it
        // is treated as a retrieval error.
        populateReturnBuffer("", "", true, false);

        // check if there was an error during the method call above
        if (returnBuffer.length() > 0)
        {
            Info("Ntp Delete: error when retrieving list of servers to delete.");
            populateReturnBuffer("Error when retrieving list of servers. Delete operation failed.");
            Print(returnBuffer.toString());

            return "Failure";
        }

        // Returning here also keeps populateValidResponses from being called with zero servers.
        if (ntpServersPreDelete.size() == 0)
        {
            Info("Ntp Delete: No servers to delete.");
            populateReturnBuffer("There are no NTP servers configured to delete.");
            Print(returnBuffer.toString());

            return "Failure";
        }

        String choiceResponse;
        HashMap<String, String> choiceToServerMap = null;

        // ask user to choose server to delete - only if the delete operation
        // is not forced on all entries.
        if (!force_delete_all)
        {
            // present list of servers to the user
            choiceToServerMap = populateChoiceToServerMap(ntpServersPreDelete);
            String serverListToDisplay = formatServerList(choiceToServerMap);
            Print(serverListToDisplay);

            // Valid replies are "1".."n" plus "q" and "a". Choosing "a" here reaches the
            // delete-all branch, but unlike the forced path it still asks for consent.
            String[] validResponses = populateValidResponses(ntpServersPreDelete.size());

            // ask user to choose - servers identified by number beginning with 1.
            choiceResponse = cmdUtils.GetResponse("Choice: ", validResponses);

            // check if user choose to quit. First check because no need to ask user to
            // restart NTP, if user is quitting.
            if (choiceResponse.equals("q"))
            {
                Info("Ntp Delete: User choose to quit.");

                return "Failure";
            }
        }
        else
        {
            // "a" routes the forced path into the delete-all branch below. No restart is asked
            // for, so isNtpToBeRestarted stays false.
            choiceResponse = "a";
        }

        // ask user if he/she wants the NTP daemon to be restarted.
        boolean isNtpToBeRestarted = false;
        if (!force_delete_all)
        {
            String[] yesOrNo = {"y", "n"};
            String restartNtpResponse = cmdUtils.GetResponse("Restart NTP (y/n): ", yesOrNo);
            if ( restartNtpResponse.equals("y") )
            {
                isNtpToBeRestarted = true;
            }
        }

        // delete the entries, based on user option.

        /*
         * flag used to indicate successful deletion of at least one server
         */
        boolean didAnyServerGetDeleted = false;

        /*
         * When deleting all entries, the user is asked for consent unless
         * the delete was forced.
         */
        if (choiceResponse.equals("a"))
        {
            Info("Ntp Delete: invoked with All option." + ntpServersPreDelete.size() + " servers available to delete.");

            // check with user for final consent to delete all the servers.
            if (!force_delete_all)
            {
                boolean canProceedWithDelete = cmdUtils.AskUser("This will result in all the configured NTP servers being deleted.");
                if (!canProceedWithDelete)
                {
                    Info("Ntp Delete: User chose not to delete all ntp servers.");
                    Print("\n\r");

                    return "Success";
                }
            }

            // Walks the list read before any delete. It uses the same address-before-hostname
            // choice as the menu, so the names match what the user saw.
            int listSize = ntpServersPreDelete.size();
            populateReturnBuffer(" ");
            for (int index = 0; index < listSize; index++)
            {
                NtpServer ntpServer = ntpServersPreDelete.get(index);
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
                else
                {
                    populateReturnBuffer(server + " : " + " Cannot delete server. Server name invalid.");
                    continue;
                }

                Info("Ntp Delete(all): invoked for server: " + server);

                timeManager.deleteNtpServer(server, false);
                populateReturnBuffer(server, "delete", true, true);

                // Errors are checked after each delete, and a single success is enough to report
                // changes and allow a restart.
                if (timeManager.hasNoErrors())
                {
                    didAnyServerGetDeleted = true;
                }
            }
        }
        else
        {
            // Here choiceResponse is one of "1".."n", because "q" has already returned and "a"
            // went to the other branch. The map is non-null because a choice was only asked for
            // when the delete was not forced.
            String serverToDelete = choiceToServerMap.get(choiceResponse);
            Info("Ntp Delete: invoked with server option for : " + serverToDelete);

            // ask user for final consent to delete the selected server
            boolean canProceedWithDelete = cmdUtils.AskUser(serverToDelete + " will be deleted from the list of configured NTP servers.");
            if (!canProceedWithDelete)
            {
                Info("Ntp Delete: User chose not to delete " + serverToDelete);
                Print("\n\r");

                return "Success";
            }

            populateReturnBuffer(" ");
            timeManager.deleteNtpServer(serverToDelete, false);
            populateReturnBuffer(serverToDelete, "delete", true, true);

            if (timeManager.hasNoErrors())
            {
                didAnyServerGetDeleted = true;
            }
        }

        // check if any servers are left configured
        ArrayList<NtpServer> ntpServersPostDelete = timeManager.getNtpServers();

        // Any error from re-reading the list is appended to the output as text; it does not change
        // the returned "Success".
        populateReturnBuffer("", "", true, false);

        // if we were successful in deleting any of the servers, inform user that he might
        // want to restart NTP daemon
        if (didAnyServerGetDeleted)
        {
            // The hardware-clock note only applies when no servers remain and the daemon is
            // actually restarted.
            if ((ntpServersPostDelete.size() == 0) && (isNtpToBeRestarted) )
            {
                populateReturnBuffer("This node's clock will be synchronized with it's local hardware clock.");
            }

            if (!isNtpToBeRestarted)
            {
                populateReturnBuffer("The NTP service will need to be restarted for the changes to take effect.");
            }
            else
            {
                populateReturnBuffer("Restarting NTP on the server.");

                timeManager.restartNtpDaemon();
                populateReturnBuffer("", "", true, false);
            }

        }

        Print(returnBuffer.toString());

        return "Success";
    }

    /**
     * Builds the accepted replies for the numbered menu. For example, three servers give
     * {"1","2","3","q","a"}. Callers must pass at least zero, and the last two slots are always
     * "q" then "a".
     */
    private String[] populateValidResponses(int numOfServers)
    {
        String[] validResponses = null;

        validResponses = new String[numOfServers+2];

        for (int index = 0; index < numOfServers; index++)
        {
            validResponses[index] = Integer.toString(index+1);
        }

        int totalLength = validResponses.length;

        validResponses[totalLength-1] = "a";
        validResponses[totalLength-2] = "q";

        return validResponses;

    }

    /**
     * Relies on the map keys being the contiguous strings "1".."n". A null map gives an empty
     * string, with no "a"/"q" lines.
     */
    private String formatServerList(HashMap<String, String> choiceToServerMap)
    {
        StringBuilder serverBuffer = new StringBuilder();

        if (choiceToServerMap != null)
        {
            int numOfServers = choiceToServerMap.keySet().size();

            for (int index=0;index < numOfServers; index++)
            {
                int indexForServer = index+1;

                String server = choiceToServerMap.get(Integer.toString(indexForServer));

                serverBuffer.append(indexForServer + ":" + " " + server + "\n\r");
            }

            serverBuffer.append("a: all\n\r");
            serverBuffer.append("q: quit\n\r");
        }

        return serverBuffer.toString();
    }

    /**
     * Maps a one-based choice string to the server's address if it is non-blank, otherwise to its
     * hostname, otherwise to "". Duplicate servers still get separate keys.
     */
    private HashMap<String, String> populateChoiceToServerMap(ArrayList<NtpServer> ntpServersPreDelete)
    {
        HashMap<String, String> choiceToServerMap = new HashMap<String, String>();

        if (ntpServersPreDelete != null)
        {
            int numOfServers = ntpServersPreDelete.size();

            for (int index = 0; index < numOfServers; index++)
            {
                NtpServer ntpServer = ntpServersPreDelete.get(index);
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

                // server choice map uses one-based indexing
                int indexToStore = index + 1;

                choiceToServerMap.put(Integer.toString(indexToStore), server);
            }
        }

        return choiceToServerMap;

    }


}
