/*
 * Lifecycle hook run by the manager for the CLI. start stores the controller, creates the trace
 * log and signals the shared config accessor. keepAlive and stop only log, creating the log first
 * if start has not run.
 */
package com.cisco.iptplatform.cli.uccx;

import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;
import com.cisco.log.Log;
import com.cisco.manager.ManagerException;
import com.cisco.manager.Startable;
import com.cisco.manager.StartableController;

/**
 * Startable class for the UCCX CLI Server.
 * 
 */
public class UccxCliStartableImpl implements Startable {
	private StartableController m_Controller = null;
	private Log m_Log = null;
	private static final String CLI_TRACE_CONFIG = "CLI_TRACE_CONFIG";

	public void keepAlive() throws ManagerException {
		if (m_Log == null) {
			m_Log = Log.getLog(CLI_TRACE_CONFIG);
		}
		m_Log.debug("KeepAlive =>" + this.getClass());
	}

	public void start(StartableController p_controller, String[] args)
			throws ManagerException {
		// The log is reassigned here even when keepAlive already created it.
		m_Log = Log.getLog(CLI_TRACE_CONFIG);
		m_Log.debug("In =>" + this.getClass());
		m_Log.debug("----------------------UccxCliStartable::start");
		m_Controller = p_controller;
		// Wake up whoever is waiting on the shared config accessor for startup
		ConfigAccessor configAccessor = UccxCliUtils.getConfigAccessor();
		// notify needs the monitor held, or it throws IllegalMonitorStateException. It wakes only
		// one waiter, and a notify sent before any thread waits is lost.
		synchronized (configAccessor) {
			configAccessor.notify();
		}
	}

	public void stop() throws ManagerException {
		if (m_Log == null) {
			m_Log = Log.getLog(CLI_TRACE_CONFIG);
		}
		m_Log.debug("Stop =>" + this.getClass());
	}
}
