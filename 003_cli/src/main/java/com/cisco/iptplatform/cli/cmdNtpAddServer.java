/*
 * Adds the NTP servers given on the command line and restarts the NTP daemon unless the last
 * argument is norestart. executeCmd first reads the current server list and refuses to go past the
 * five-server cap. It then splits the arguments into servers and the norestart flag. For each
 * server it checks name, reachability and stratum before asking the TimeManager to add it.
 * Per-server results are collected in the inherited returnBuffer and printed once at the end.
 */
package com.cisco.iptplatform.cli;

import com.cisco.vos.platform.api.element.NtpServer;

import java.util.ArrayList;

/**
 * This class does the following :
 * 
 * Adds the specified NTP server(s) into the system and restarts NTP,
 * unless the norestart option is given as the last parameter.
 *       
 * The maximum number of NTP servers that can be configured is 5.
 * 
 */

public class cmdNtpAddServer extends cmdNtp
{
     private boolean noNTPrestart = false;
     
     protected boolean isNoNTPrestart()
     {
         return noNTPrestart;
     }
     
     protected void setNoNTPrestart(boolean value)
     {
         noNTPrestart = value;
     }
    
     public cmdNtpAddServer()
     {
         super(NTP_ADD_CLASS_NAME);
         // Watermarks are loaded at construction so that isNtpServerStratumAcceptable has
         // thresholds before any server is checked.
         populateStratumWaterMarks();
     }
    
     public String executeCmd(String server1, String[] serversAndOptions)
     {
         // The buffer is inherited state and is cleared so that output from an earlier run on this
         // object is not printed again.
         returnBuffer.setLength(0);
         Info("Ntp Add: starting request");
         
         ArrayList<NtpServer> ntpServers = timeManager.getNtpServers();
         // With an empty operation and only requireErrors set, anything appended means
         // getNtpServers left an error, which the length check below relies on.
         populateReturnBuffer(EMPTY_STRING, EMPTY_STRING, true, false); 
         
         if(returnBuffer.length() > 0)
         {
             Info("Ntp Add: error when retrieving existing list of servers.");
             populateReturnBuffer(ADD_FAILED);
             Print(returnBuffer.toString());
             
             return FAILURE;
         }
         
         int numOfExistingServers = ntpServers.size();
         int numOfNtpServersAllowed = 0;
         
         // Remaining slots are the cap minus existing servers, so with 3 existing servers 2 slots
         // remain.
         if(numOfExistingServers == MAX_PERMISSIBLE_SERVERS_FOR_ADD)
         {
             Info("Ntp Add: Maximum number of permissible NTP servers already exists.");
             Print(MAX_LIMIT_FOR_ADD_REACHED);
             
             return FAILURE;
         }
         else
         {
             numOfNtpServersAllowed = MAX_PERMISSIBLE_SERVERS_FOR_ADD - numOfExistingServers;
         }
         
         ArrayList<String> serverList = new ArrayList<String>();     
         serverList.add(server1);
         
         // A bare norestart is not a server. When further arguments follow, norestart is handled
         // in readOptionsAndFillServerList instead.
         if(server1.equals(NORESTART_OPTION) && serversAndOptions == null)    
         {
             Info("Ntp Add: norestart entered without specifying at least one server.");
             Print(ADD_REQUIREMENT);
             Print(ADD_USAGE);
             return FAILURE;
         }
         
         if(serversAndOptions != null)
         {
             if(isUsageIncorrect(ADD_COMMAND, serversAndOptions))
             {
                 Print(returnBuffer.toString());
                 
                 return FAILURE;
             }
             
             readOptionsAndFillServerList(serversAndOptions, serverList);
         
             // Checked after norestart is removed, so the flag does not take a slot. With only
             // server1 this check is skipped and the list holds one entry.
             if(serverList.size() > numOfNtpServersAllowed)
             {
                 Info("Ntp Add: Addition will result in more than 5 NTP servers being configured.");
                 Print(numOfExistingServers + NTP_SERVERS_CONFIGURED +
                       numOfNtpServersAllowed + MORE_NTP_SERVERS + RETRY_ADD);
                 
                 return FAILURE;
             } 
         }
         
         boolean didAnyServerGetAdded = false;
         int listSize = serverList.size();

         for(int index = 0; index < listSize; index++)
         {
             String server = serverList.get(index);
             
             Info(" Ntp Add: Adding NTP server: " + server);
             
             // An inaccessible server is reported and skipped, and the remaining servers are still
             // tried.
             if(!isNtpServerAccessible(server)) 
             {
                 populateReturnBuffer(server + INACCESSIBLE_NTP_SERVER);
                 Info("Ntp Add: The NTP server "+ server + " is inaccessible. Not added");
                 
                 continue;
             }    
             else 
             {
                 Info("Ntp Add: The NTP server " + server + " is accessible.");          
                 if (isNtpServerStratumAcceptable(server)) {
                     timeManager.addNtpServer(server, false);
                     // Reports either the manager's error or the success line for this server,
                     // depending on the manager's state after addNtpServer.
                     populateReturnBuffer(server, ADD_COMMAND, true, true);
                     if (timeManager.hasNoErrors()) {
                     	didAnyServerGetAdded = true;
                     } 
                 }
             }
         }
        
         // The restart happens only if at least one add succeeded, even without norestart. SUCCESS
         // is returned once the loop is reached, even if every server failed.
         if (didAnyServerGetAdded) 
         {
        	 if(isNoNTPrestart()) 
        	 {
        		 populateReturnBuffer(RESTART_REQUIRED);
        	 } 
        	 else 
        	 {
        		 populateReturnBuffer(RESTARTING_NTP);
        		 timeManager.restartNtpDaemon();
        		 // Appends any error the restart left in the manager; nothing is added on success.
        		 populateReturnBuffer(EMPTY_STRING, EMPTY_STRING, true, false);
        	 }
         }
        	 
         Print(returnBuffer.toString());
        
         return SUCCESS;
     }
    
    private void readOptionsAndFillServerList(String[] serversAndOptions, ArrayList<String> serverList)
    {
        for(String option:serversAndOptions)
        {
            serverList.add(option);
        }
        
        // Only the last element is treated as an option, so norestart in an earlier position stays
        // in the list as a server name. For s1 with [s2, norestart], the list ends as [s1, s2] and
        // the restart is suppressed.
        String lastParameter = serversAndOptions[serversAndOptions.length-1];
        if(lastParameter.equals(NORESTART_OPTION))
        {
           Info("Ntp Add: norestart option passed");
           setNoNTPrestart(true);
           serverList.remove(serverList.size() - 1);
        }
    }
}
