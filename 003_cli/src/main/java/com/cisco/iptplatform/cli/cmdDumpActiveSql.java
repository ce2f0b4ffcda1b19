/*
 * Runs dumpActiveSql.py as the informix user through cmdShowTechCCMDB.executeLinuxQuery;
 * grepactivesql returns 0 on success, and on any non-zero result prints a message and returns 1.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmdDumpActiveSql {

  private final Log m_log = LogFactory.getLog(cmdDumpActiveSql.class);
  cmExecCommand m_Exec = new cmExecCommand();
  String dumpactivsqlCmd = null;
  cmdShowTechCCMDB cmdshowtechccmdb = new cmdShowTechCCMDB();
  int m_iExitResult =1;
  
  public int grepactivesql()
  {
    dumpactivsqlCmd = new String("sudo -u informix /usr/local/cm/bin/dumpActiveSql.py");
    m_iExitResult = cmdshowtechccmdb.executeLinuxQuery(dumpactivsqlCmd);
    if(m_iExitResult !=0)
    {
      System.out.println("Unable to execute the command");
      return 1;
      
    }
    return 0;
  }
}
