/*
 * Overwrites the local database with the remote node's data by running a root-level script, behind
 * two guards. executeCmd first asks the config accessor whether an archive is running and, if so,
 * stops with the accessor's message. Otherwise it warns about the duration and asks the user to
 * confirm. On a yes it runs the script through the inherited executor and turns the exit code into
 * console text. The returned string is the success, failure or cancelled message.
 */
package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.ConfigAccessor;
import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;

/*
 * Brief: Invoke script to overwrite the local database with the data of the remote node 
 */

public class cmdUccxBnRDbOverwrite extends AbstractUccxCliCmd {
	private static final String CLASS_NAME = "cmdUccxBnRDbOverwrite";

	private static final String OVERWRITE_SCRIPT = "sudo -u root /opt/cisco/uccx/bin/forcedatasync.sh";

	public cmdUccxBnRDbOverwrite() {
		super(CLASS_NAME);
	}

	public String executeCmd() {
		String retValue = " Command successful.";
		final String logClassAndMethod = CLASS_NAME + "::executeCmd - ";

		// Debug logging records only the method prefix, with no arguments.
		if (m_log != null && m_log.isDebugEnabled()) {
            StringBuilder buff = new StringBuilder(50);
            buff.append(logClassAndMethod);
            m_log.debug(buff.toString());
        }

		try {
			// Getting the accessor or checking the archive can throw UccxCliException, which skips
			// the rest and reports failure with the exception's console message.
			ConfigAccessor configAccessor = UccxCliUtils.getConfigAccessor();

			// A running archive stops the command before any prompt, so the user is never asked to
			// confirm.
			if (configAccessor.isArchiveRunning()) {
				final String msg = configAccessor.getArchiveMessage();

				if (m_log != null && m_log.isInfoEnabled()) {
                    m_log.info(logClassAndMethod + msg);
                }

				printOnConsole(msg);
				retValue = " Command failed.";
				printOnConsole(retValue);

				return retValue;
			}
			printOnConsole("");
			printOnConsole(" This operation may take a few minutes to complete. Please wait...");
			printOnConsole("Note: This command may take more than 30 minutes if the remote node is located over the WAN");
			
			boolean checkWithUser = cmdUtils.AskUser("Are you sure you want to overwrite the local database?");
			if (checkWithUser == true)
			{
				printOnConsole("Operation in progress..");

				int retVal;
				boolean result;
				String outputStr;
				String errorStr;

				String cmd = OVERWRITE_SCRIPT;
				
				if (m_log != null && m_log.isInfoEnabled()) {
                    m_log.info(logClassAndMethod + " Running the script:" + cmd);
                }

				m_Exec.exec(cmd);
				retVal = m_Exec.getReturnValue();
				// Only exit code 0 counts as success.
				result = (retVal == 0);

				outputStr = m_Exec.getOutput();
				errorStr = m_Exec.getError();

				printOnConsole("");
				if (result) {
					if (m_log != null && m_log.isInfoEnabled()) {
                        m_log.info(logClassAndMethod
								+ " Script execution successful, outputStr="
								+ outputStr + "errorStr=" + errorStr);
                    }
					printOnConsole(" Command successful.");	
					// The restart and replication-reset instruction is printed only on success.
					printOnConsole("Please restart the cluster and reset database replication.");
					retValue = " Command successful.";

				} else {
					if (m_log != null && m_log.isInfoEnabled()) {
                        m_log.info(logClassAndMethod
								+ " Script execution unsuccessful, outputStr="
								+ outputStr + "errorStr=" + errorStr);
                    }

					printOnConsole(" Command failed.");
					
					// Exit code 11 adds a notice that the database is coming up; any other
					// non-zero code prints only the generic failure line.
					switch (retVal) {
					   case 11: 
					      printOnConsole("Command could not execute as the database is coming up.  Please try again later.");
					      break;
					   default: 
                        
                        break;
					}
							
					retValue = " Command failed.";
				}
			}
			else
			{
				// A declined prompt returns a separate cancelled string instead of the failure
				// text, and no script runs.
				printOnConsole(" Command cancelled.");
				retValue = " Command cancelled.";
				if (m_log != null && m_log.isInfoEnabled()) {
                    m_log.info(logClassAndMethod
							+ " Command cancelled by the user.");
                }
			}
		} catch (UccxCliException e) {
			retValue = " Command failed.";
			if (m_log != null && m_log.isErrorEnabled()) {
                m_log.error(logClassAndMethod + " Exception while getting IP", e);
            }

			printOnConsole("Internal CLI Error: " + e.getConsoleMessage());
		}
		return retValue;
	}
}
