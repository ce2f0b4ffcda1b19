/*
 * Runs a root-level script that synchronizes all UCCX data to CUIC, but only after printing a
 * warning and getting the user's confirmation. executeCmd asks the user and then calls
 * runSyncScript. runSyncScript makes sure the log directory exists, runs the script through the
 * inherited executor, and maps the script's exit code to console messages and to the retValue
 * field that executeCmd returns. An exception thrown during the run produces the same failure text
 * as a non-zero exit code.
 */
package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.UccxCliConstants;

import java.io.File;

public class CmdUccxUtilsSyncAll extends AbstractUccxCliCmd {
	private static final String CLASS_NAME = "CmdUccxUtilsSyncAll"; 	
    /**
     * The whole command line, sudo included, is handed to the executor as one string.
     */
    private static final String SYNC_ALL_SCRIPT = "/usr/bin/sudo -u root /opt/cisco/uccx/bin/synctocuic.sh true";
    
    /**
     * Shared log prefix for all three methods, so even the directory and script messages carry the
     * executeCmd tag.
     */
    private static final String logClassAndMethod = CLASS_NAME + "::executeCmd - "; 
    
    /**
     * Instance state that only a sync run changes. A declined prompt therefore returns whatever
     * the last run on this instance left, which is " Command successful." on a fresh instance.
     */
    private String retValue = " Command successful.";
	private final static String ERROR_SYNC_ALL = "Error while sycnhronizing the data.Please check the logs for further information. ";
    
    public CmdUccxUtilsSyncAll() {
		super(CLASS_NAME);
	}
    
    public String executeCmd() {
        printOnConsole("Warning:");
		printOnConsole("Synchronizing all the data to cuic will take some time.");
    	// Only a yes answer runs the script; a no prints the exit notice and leaves retValue as it
    	// was.
    	boolean checkWithUser = cmdUtils.AskUser("Are you sure you want to run this command?");  
        if (checkWithUser) {
           try {
        	   printOnConsole("Synchronization of the data from UCCX to CUIC is in progress...");
               runSyncScript();
           }catch(Exception e){
        	   printOnConsole(ERROR_SYNC_ALL);
        	   printOnConsole(" Command failed.");
        	   retValue = " Command failed.";
           }
        }
        else
        {
             printOnConsole("Exiting the command.");
        }
       return retValue;
    }

	private void runSyncScript() throws Exception {
		// The directory is checked before the script runs; a failed creation is only logged, and
		// the script still runs.
		createLogFolderIfNotPresent();
		
		int retVal;
		boolean result;
		String outputStr;
		String errorStr;
  
		if (m_log != null && m_log.isDebugEnabled())
            m_log.debug(logClassAndMethod
					+ "Running command = \"" + CmdUccxUtilsSyncAll.SYNC_ALL_SCRIPT + "\"");

		m_Exec.exec(CmdUccxUtilsSyncAll.SYNC_ALL_SCRIPT);
		retVal = m_Exec.getReturnValue();

		// Only exit code 0 counts as success; for example, exits of 1 and 11 both take the failure
		// branch.
		result = (retVal == 0);

		outputStr = m_Exec.getOutput();
		errorStr = m_Exec.getError();

		if (result) {
			if (m_log != null && m_log.isInfoEnabled())
	            m_log.info(logClassAndMethod
						+ CmdUccxUtilsSyncAll.SYNC_ALL_SCRIPT
						+ " Script execution successful, outputStr=" + outputStr
						+ "errorStr=" + errorStr);
			
			printOnConsole(" Command successful.");
			retValue = " Command successful.";
		} 
		else {
			if (m_log != null && m_log.isInfoEnabled())
                m_log.info(logClassAndMethod
						+ CmdUccxUtilsSyncAll.SYNC_ALL_SCRIPT
						+ " Script execution unsuccessful, outputStr="
						+ outputStr + "errorStr=" + errorStr);
			
			printOnConsole(ERROR_SYNC_ALL);
			printOnConsole(" Command failed.");
			retValue = " Command failed.";
		}
	}
	
	private void createLogFolderIfNotPresent() {
		File logDirFile = new File(UccxCliConstants.MCLI_LogLocation.LogDir.toString());
		if (!logDirFile.exists()) {
			// Folder is not present in server. Create it.
			if (!logDirFile.mkdir()) {
				if (m_log != null && m_log.isErrorEnabled())
                    m_log.error(logClassAndMethod
							+ "ERROR >> Not able to create log directory : "
							+ UccxCliConstants.MCLI_LogLocation.LogDir.toString());
			}
		}
	}
}
