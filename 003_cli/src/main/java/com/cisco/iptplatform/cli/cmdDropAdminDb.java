/*
 * Drops the syscdr database by running dropAdminDb.py through cmdShowTechCCMDB's query runners. On
 * Linux the script runs as root through sudo, with a "force" argument when requested; on Windows
 * 2000 or 2003 it runs through python. A warning banner is printed first. executecommand returns 0
 * on every path, and a failure shows up only in the error log.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmdDropAdminDb {

  private final Log m_log = LogFactory.getLog(cmdDropAdminDb.class);
  cmExecCommand m_Exec = new cmExecCommand();
  int m_iExitResult = 1;
  String informixPath = null;
  boolean drophard;
  int chkStatus;
  
  public int executecommand(boolean force)
  {
    cmdShowTechCCMDB cmdshowtechccmdb = new cmdShowTechCCMDB();
    String osValue = ccmConstants.getOSName(); 
    String query= null;
    // This local shadows the field of the same name, so the field stays 1.
    int m_iExitResult =1;
    
    System.out.println("********************************************************************************************");
    System.out.println("This command will drop the syscdr database on the server");
    System.out.println("This should be executed if replication reset fails   ");
    System.out.println("It can be executed on both publisher and subscriber servers");
    System.out.println("********************************************************************************************");
    System.out.println(" \nDropping the syscdr database is in progress.");
    
   // For any other OS name no script runs; query stays null and the result stays 1, so the error
   // is logged with a null query.
   if(osValue.equals("Linux"))
   {
    if(force)
    {
      query = new String("sudo -u root /usr/local/cm/bin/dropAdminDb.py force");
    }
    else{
    
    query = new String("sudo -u root /usr/local/cm/bin/dropAdminDb.py");
    }
    
    m_iExitResult = cmdshowtechccmdb.executeLinuxQuery(query);
    
   }
   else if(osValue.equals("Windows 2000") || osValue.equals("Windows 2003"))
   {
     query = new String("python C:\\Cisco\\cm\\bin\\dropAdminDb.py");
     m_iExitResult = cmdshowtechccmdb.executeWindowsQuery(query);
   }
     if(m_iExitResult !=0)
     {
        m_log.error("Error::Unable to execute the query "+query);
        m_log.error("Error::"+m_Exec.getOutput()+m_Exec.getError());
     }
      // Returns 0 whether or not the script succeeded.
      return 0;
    }
  
}
