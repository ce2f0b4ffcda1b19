/*
 * Shows the database change notify monitor, optionally filtered by a search pattern, by running a
 * script through cmdShowTechCCMDB with a command line chosen by OS name. executeCmd checks the
 * options, builds and runs the command, and returns "PASS" or "ERROR". usage prints the accepted
 * syntax, and main runs the command with the process arguments.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmdDumpNotify extends cmdBaseDbOSI
{

    private final Log m_log = LogFactory.getLog(cmdLast.class);
    cmExecCommand m_Exec = new cmExecCommand();
    int m_iExitResult = 1;
    String SQL = null;
    String osValue = null;

    public cmdDumpNotify()
    {
	super("cmdDumpNotify");
	m_log.debug("cmdDumpNotify :: Constructor");
    }
    public String executeCmd(String notifyOpt[])
    {
	// When no search is given, the script receives the literal text "NULL" as its pattern.
	String notifyCmd="NULL";
	String query=null;
	osValue = ccmConstants.getOSName();

	// no options searches everything, otherwise only "search <pattern>" is accepted
	if (notifyOpt != null)
	{
	    // For example, {"search", "abc"} gives "/usr/local/cm/bin/InformixPerm.py DBNOTIFY abc
	    // NULL" on Linux; a single word, three words, or a first word other than "search" fall to
	    // usage.
	    if(notifyOpt.length == 2 && notifyOpt[0].equals("search")) {
		notifyCmd = notifyOpt[1];
	    } else if (notifyOpt.length != 0) {
		usage();
		return "ERROR";
	    }
	}
		System.out.println("This command shows Database Change Notify Monitor. It takes longer time... So please be patient...\n");
		cmdShowTechCCMDB cmdshowtechccmdb= new cmdShowTechCCMDB();

		if (osValue.equals("Linux"))
		{
			 query = new String("/usr/local/cm/bin/InformixPerm.py DBNOTIFY " + notifyCmd + " NULL");		    
		     m_iExitResult = cmdshowtechccmdb.executeLinuxQuery(query);
		}
		else if (osValue.equals("Windows 2000") || osValue.equals("Windows 2003"))
		{
			System.out.println("Inside Windows .... and notifyCmd is " + notifyCmd);
			query = new String("python C:\\Cisco\\cm\\bin\\InformixPerm.py DBNOTIFY " + notifyCmd + " NULL");
			System.out.println("cmd string is " + query);
		    m_iExitResult = cmdshowtechccmdb.executeWindowsQuery(query);
		}


		// m_iExitResult starts at 1, so an OS name that matches neither branch returns "ERROR".
		if (m_iExitResult != 0)
		{
		    m_log.error("Error::Unable to execute the query " + query);
		    m_log.error("Error::" + m_Exec.getOutput() + m_Exec.getError());
		    return "ERROR";
		}
		return "PASS";

    }
    /**
     * Reads osValue, which executeCmd sets before it can call this.
     */
    private void usage ()
    {
      System.out.println("Correct usage is");

      if (osValue.equals("Linux")) { 
        System.out.println("show tech notify [search pattern_to_search]");
      } else if (osValue.equals("Windows 2000") || osValue.equals("Windows 2003")) {
        System.out.println("cmdDumpNotify [search pattern_to_search]");
      }

     return;
    }

    public static void main(String args[])
    {
	cmdDumpNotify cmddumpnotify = new cmdDumpNotify();
	String chkStatus = cmddumpnotify.executeCmd(args);
	if (chkStatus.equals("ERROR"))
	{
	    System.out.println("Command executed UnSuccessfully");
	    System.out.println("Status is :: " + chkStatus);
	}
	// Exits with status 0 whether or not the command failed.
	System.exit(0);
    }    
}
