/*
 * Sets the system clock through sudo /bin/date, but only on the primary node and only when the
 * sd_ntp script reports no external NTP servers. executeCmd runs these checks first, parses the
 * user's time strictly and reformats it into the argument that date expects. When that command
 * exits with 0 it prints advice to restart the timing service on each subscriber.
 */
package com.cisco.iptplatform.cli;

import com.cisco.vos.platform.api.manager.ClusterManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class cmdSetDate extends cmdBase
{

    /**
     * Read by isExternalNTPConfiguredOnThePub, which treats empty output as no external servers
     * configured.
     */
    private static final String NUM_OF_NTP_SERVERS = "sudo " + Const.CMD_PATH_SCRIPT + "sd_ntp -list -s";
    private static final String DATE = "/bin/date";

    public cmdSetDate()
    {
        super("cmdSetDate");
    }

    /**
     * This gets called when the command is executed
     * @param date a <code>String</code> value
     * @return a <code>String</code> value
     */
    public String executeCmd(String date)
    {
        StringBuffer cmdLine = new StringBuffer("sudo " + DATE);

        if (!isDateCommandAllowed())
        {
            Print("Command is unsuccessful.");
            return "";
        }

        SimpleDateFormat sdf = null;
        Date newTime = null;
        String timeStr = null;
         
        // date definitions
        try
        {
           
            // Strict parsing rejects out-of-range fields such as month 13 or hour 25. Input order
            // is hour, minute, month, day, year, and a four-digit year is taken as given.
            sdf = (SimpleDateFormat)DateFormat.getDateInstance();
            sdf.setLenient(false);
            sdf.applyPattern("HH:mm:MM/dd/yy");
            newTime = sdf.parse(date);
        }
        catch(Exception e2)
        {
             Debug(ExceptionUtil.getStackTraceAsString(e2));
             Print("\nInvalid date/time.\n");
             Print("The correct format is: hh:mm:MM/DD/YY or hh:mm:MM/DD/YYYY");
             return "";

        }

        // Reformats for date as month, day, hour, minute and four-digit year: "14:30:06/15/21"
        // parses to 15 June 2021 14:30 and becomes "061514302021".
        sdf.applyPattern("MMddHHmmyyyy");
        timeStr = sdf.format(newTime);
        
        Debug("setting date to MMddHHmmyy = "+timeStr);
        cmdLine.append(" "+timeStr);

        Info("Executing ... "+cmdLine.toString());
        
        m_Exec.exec(cmdLine.toString());
        Info("exit value: "+m_Exec.getReturnValue());
        
        // Only exit code 0 counts as success; the strings "success" and "failure" go back to the
        // caller, while the printed text is for the user.
        if (m_Exec.getReturnValue() == 0)
        {
            StringBuffer msg = new StringBuffer("Recommended action:\n");
            msg.append("The date/time on the publisher has been changed. It is recommended\n");
            msg.append("that the timing service on each subscriber be restarted.. Please use\n");
            msg.append("utils ntp restart command to restart the timing service on each subscriber.\n\n");

            Print(msg.toString());
            return "success";
        }
        else
        {
            Print("Command failed.");
            Print("Please verify that date/time values are correct.");
            return "failure";
        }
    }
    
    private boolean isDateCommandAllowed()
    {
        // It is not allowed to set the date on a subscriber or if external NTP servers are configured
        
        Info("Checking if it is a primary Node");
        
        // Because of this order, a subscriber is refused before sd_ntp is ever run.
        if (!ClusterManager.isPrimaryNode())
        {
            Info("This is a subscriber node. set date command cannot be executed on a subscriber");
            Print("Date/Time cannot be changed on a subscriber node.");
            return false;
        }
        
        Info("Checking if there are external NTP servers");
        
        if (isExternalNTPConfiguredOnThePub())
        {
            StringBuffer msg = new StringBuffer();
            Info("Date/Time cannot be changed on a pub with external NTP Servers.");
            
            msg.append("This publisher, is configured to synchronize with external NTP\n");
            msg.append("server(s). Date/time cannot be changed on this publisher.\n\n");
            msg.append("Please use OS admin web page to delete all of the configured \n");
            msg.append("external NTP servers, by doing so the publisher will be synchronized\n");
            msg.append("with it's hardware clock and then one could chnage date/time.\n\n");
            
            Print(msg.toString());
            return false;
        }
        
        return true;
        
    }
    
    private boolean isExternalNTPConfiguredOnThePub()
    {
        // Starts true so that a failure to run sd_ntp blocks the date change instead of allowing
        // it.
        boolean res = true;
        
        m_Exec.exec(NUM_OF_NTP_SERVERS);
        
        if (m_Exec.getReturnValue() != 0)
        {
            Print("Internal CLI failure.");
            Debug("Failure in executing sd_ntp: \n"+m_Exec.getError());
            return res;
        }
         
        // Any non-empty output, even a single line, counts as external servers being configured.
        if (m_Exec.getOutput().equals(""))
        {
            res = false;
            Info("The node does not uses external NTP Server(s)");
        }
        else
        {
            Info("The node is configured to sync with external NTP Server(s)");    
        }
        
        return res;
    }
}
