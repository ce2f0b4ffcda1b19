/*
 * Runs one shell command on its own thread and records its exit code; run keeps the child process
 * in p while it executes and clears it afterwards, so getRc blocks on a live process and kill
 * destroys it, and once p is null getRc returns the stored rc and kill does nothing.
 */
package com.cisco.iptplatform.util;

import org.apache.log4j.Logger;

public class UpgradeInvokeCmd extends Thread {
	private static Logger log  = Logger.getLogger(UpgradeInvokeCmd.class);
	private String cmd = null;
	private String[] envVar = null;
	private volatile Process p = null;
	private int id = -1;
	private volatile int rc = 0;

	public UpgradeInvokeCmd (String c, int i) {
		cmd = c;
		id = i;
		rc = 0;
		envVar = null;
	}

	public UpgradeInvokeCmd (String c, int i, String e) {
		cmd = c;
		id = i;
		rc = 0;
		// A null or empty string leaves envVar null, so the child inherits this process's
		// environment.
		if (e != null && !(e.equals("")))
			envVar = new String[] {e};
		else
			envVar = null;
	}

	/**
	 * Reports only liveness: 0 while the thread runs, -3 once it has ended, whatever the real exit
	 * code.
	 */
	public int getRc2() {
		if (this.isAlive())
			rc = 0;
		else
			rc = -3;
		return (rc);
	}

	public int getId_2() {
		return (id);
	}

	public int getRc() {
		try {
			Process proc = p;
			if (proc != null) {
				proc.waitFor();
				rc = proc.exitValue();
			}
			return rc;
		} catch (InterruptedException ex) {
			log.error("InvokeCmd  InterruptedException");
			// -2 marks a wait that was interrupted.
			rc = -2;
			return rc;
		}
	}

	public String getCmd() {
		return (cmd);
	}

	public void run() {
		try {
			p=Runtime.getRuntime().exec(cmd, envVar);
			p.waitFor();
			rc = p.exitValue();
			if (rc != 0)
				log.error("InvokeCmd abnormal exit:" + rc);
			return;
		} catch (Exception e) {
			log.error("Error in InvokeCmd " + e.toString());
			return;
		} finally {
			p=null;
		}
	}

	public void kill() {
		Process proc = p;
		if (proc != null) {
			proc.destroy();
			p = null;
		}
	}
}
