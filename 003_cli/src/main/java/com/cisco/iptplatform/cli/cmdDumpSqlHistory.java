/*
 * Runs /usr/local/cm/bin/dumpSqlHistory.py as root through sudo. Execution is handed to
 * cmdShowTechCCMDB.executeLinuxQuery, and its result is returned with 0 meaning success.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmdDumpSqlHistory {

private final Log m_log = LogFactory.getLog(cmdDumpSqlHistory.class);

cmExecCommand m_Exec = new cmExecCommand();
cmdShowTechCCMDB  cmdshowtechccmdb = new cmdShowTechCCMDB();

int   m_iExitResult = 1;
String SQL = null;

public int executecommand(String dbType) {

	m_log.debug("Inside cmdDumpSqlHistory");

	String oncheckCmd = null;
	int     m_iExitResult = 1;

	oncheckCmd = new String("sudo -u root /usr/local/cm/bin/dumpSqlHistory.py " );

	// Run the command through cmdShowTechCCMDB
	m_iExitResult = cmdshowtechccmdb.executeLinuxQuery(oncheckCmd);

	// Any nonzero result is logged and passed back unchanged to the caller.
	if (m_iExitResult != 0)
		m_log.error("cmdDumpSqlHistory :: Unable to Execute command " + oncheckCmd);

    	return m_iExitResult;
    }
}
