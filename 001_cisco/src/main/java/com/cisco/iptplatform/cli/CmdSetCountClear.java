/*
 * Backs a CLI command that asks MrcpClientMgr to clear sessions for a named component, prints the
 * text it returns, then prints and returns a success or failure line. The input is logged at debug
 * level only when a logger exists, and a RemoteException becomes the failure result.
 */
package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.MrcpClientMgr;

import java.rmi.RemoteException;

public class CmdSetCountClear extends AbstractUccxCliCmd {
	
	/** 
	 * Log Class Name
	 */
	private static final String CLASS_NAME="CmdSetCountClear";

	/** 
	 * Creates new command object.
	 */
	public CmdSetCountClear() {
		super("CmdSetCountClear");
	}
	/** 
	 * Verify the parameters and execute command.
	 */
	public String executeCmd(String componentName) {
		/** Return Value To Print On console.*/
		String logClassAndMethod = CLASS_NAME + "::executeCmd - ";
		// Starts as the failure text, so a RemoteException leaves it unchanged and only a
		// completed clearSessions call replaces it.
		String retValue = " Command failed.";
		if (isDebugEnabled()) {
			StringBuilder buff = new StringBuilder(50);
			buff.append(logClassAndMethod);
			buff.append("with component = ");
			buff.append(componentName);
			m_log.debug(buff);
		}
		try {
			String clearSessions = MrcpClientMgr.clearSessions(componentName);
			printOnConsole(clearSessions);
			retValue = " Command successful.";
		} catch (RemoteException e) {
			if (m_log != null) {
				m_log.error(logClassAndMethod + this.toString(), e);
			}
		}
		printOnConsole(retValue);
		return retValue;
	}

	private boolean isDebugEnabled() {
		if ((m_log != null) && (m_log.isDebugEnabled())) {
			return true;
		}
		return false;
	}
}
