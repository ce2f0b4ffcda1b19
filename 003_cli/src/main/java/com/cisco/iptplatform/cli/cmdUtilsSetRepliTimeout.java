/*
 * Sets the replication-setup timeout, in seconds, by running InformixPerm.py SetRepliTime with the
 * value and an OS tag. executeCmd parses the argument, prints a banner and checks the value
 * against the 300 to 7200 range. On Linux it runs the script through m_Exec's bash and reads its
 * return value; on Windows it hands the command line to cmdShowTechCCMDB. It returns "ERROR" only
 * when the script reports a nonzero status; range failures just print a message and return an
 * empty string, which main treats as success.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

//
// Set the timeout for replication setup
//
public class cmdUtilsSetRepliTimeout extends cmdBaseDbOSI
{
    private final Log m_log = LogFactory.getLog(cmdUtilsSetRepliTimeout.class);
    cmExecCommand	m_Exec = new cmExecCommand();
    int				m_iExitResult = 1;
    String 			m_sErrorResult = "";
    Process proc =  null;
    String		SQL = null;


    cmdUtilsSetRepliTimeout()
    {
    	super("cmdUtilsSetRepliTimeout");  // Command Name

    }
     
    public String executeCmd(String tvalue)
    {
 	   int timevalue = 0;
 	   try
 	   {
 	       // A non-numeric argument such as "abc" is caught below and leaves timevalue at 0, which
 	       // then fails the lower-bound check and prints the 'greater than 300' message.
 	       timevalue = Integer.parseInt(tvalue);
 	   }
 	   catch(Exception e)
		{
 		 e.getMessage();
	 	      m_log.error("ERROR :: exception occured while converting the String to INteger");
	 	      System.out.println("Please check the setreplication TIME UNIT, TIME UNIT should be a INTEGER value");
		}
 	   

       String osValue = ccmConstants.getOSName();
       System.out.println("********************************************************************************************");
       System.out.println("Use this command to set timeout for replication setup on large clusters");
       System.out.println("By default timeout is 5 mins, thus all subscribers requesting replication within 5 mins");
       System.out.println("will get on the broadcast list and get replicated. For large clusters if you want to increase the default timeout use this cli");
       System.out.println("Timeout value has to be between 300 and 7200 seconds");
       System.out.println("********************************************************************************************");
       System.out.println("\n");
       System.out.println("\n");
       // Both bounds are inclusive: 300 and 7200 are accepted, while 299 and 7201 are refused with
       // a printed message and no script run.
       if (timevalue >= 300)
       {
    	   if (timevalue <= 7200)
    	   {
    	   System.out.println(" -------------------- utils dbreplication setrepltimeout -------------------- ");
    	   System.out.println("\n");
	       System.out.println("\n");
	       // Set the pref value
	       System.out.println("Set the preferences value to new replication timeout");
	       if (timevalue > 0)
	       {
	    	   // If the OS name is neither Linux nor one of the two Windows names, nothing runs
	    	   // and an empty string is returned.
	    	   if (osValue.equals("Linux"))
	    	   {
	    		    m_Exec.execViaBash("sudo -u root /usr/local/cm/bin/InformixPerm.py SetRepliTime "+ timevalue + " Linux");
				    // The assignment inside the test keeps the script's return value in
				    // m_iExitResult; a nonzero value logs the output and returns "ERROR".
				    if ((m_iExitResult = m_Exec.getReturnValue()) != 0)
				    {
				        m_log.error("cmdUtilsSetReplitimeout::Error:: Unable to execute command");
				        m_log.error("cmdUtilsSetReplitimeout::Error:: "+m_Exec.getOutput()+m_Exec.getError());
				              return "ERROR";
				    }
				    else {
						m_iExitResult = 0;
				    }
	            }
			    else if (osValue.equals("Windows 2000") || osValue.equals("Windows 2003"))
			    {
			    	cmdShowTechCCMDB cmdshowtechccmdb = new  cmdShowTechCCMDB();
			    	 String		cmdPryftool = new String("python C:\\Cisco\\cm\\bin\\InformixPerm.py SetRepliTime "+ timevalue + " Windows");
			    	 // The Windows path reports its status through executeWindowsQuery instead of
			    	 // m_Exec, so no script output is logged on failure here.
			    	 int chkStatus = cmdshowtechccmdb.executeWindowsQuery(cmdPryftool);
			    	 if (chkStatus != 0)
			         {
			              m_iExitResult = chkStatus;
			              return "ERROR";
			         }
			      } 
	       }
	       else
	       {
	    	   System.out.println("Value provided was " + timevalue + " hence prefs key is unchanged");
	       }
    	  }
    	   else {
    		   System.out.println("Please give an integer value less than 7200. Operation failed");
    	   }
    	 } 
    	else 
    	{
    		System.out.println("Please give an integer value greater than 300. Operation failed");
    	}

        return "";
    }

     
    public void destroyCmd() throws Throwable
    {
    	m_log.debug("cmdUtilsSetRpliTimeOut:: utils dbreplication setrepltimeout [n] caught <ctrl><c>"  );
        m_Exec.Destroy();
    }

	public static void main(String[] args) {

		cmdUtilsSetRepliTimeout cmdutilssetreplitimeout = new cmdUtilsSetRepliTimeout();
   	    if (args.length == 1)
		{
			// Only the "ERROR" marker, returned for a nonzero script status, prints the failure
			// line; the process still exits with 0 either way.
			String chkStatus = cmdutilssetreplitimeout.executeCmd(args[0]);
			if (chkStatus.equals("ERROR"))
			{
				System.out.println("Command executed UnSuccessfully");
			}
		}
		else
			cmdutilssetreplitimeout.usage(); 
			

		System.exit(0);
	} 

	public void usage()
	{
		System.out.println("Correct Usage is");
		System.out.println("utils dbreplication setreptimeout <setreplitimeout_value>");
	}

}
