package com.cisco.iptplatform.cli;

/**
 * This class keeps the information about a Command.
 * 'killCommand' method signals the command to stop.
 */
public class CommandInfo {

	/**
	 * Set only by killCommand and never cleared, so once true it stays true.
	 */
	private volatile boolean killed = false;

	/**
	 * This method check if a signal was generated to stop the running command.
	 */
	public boolean isCommandKilled() {
		return killed;
	}

	/**
	 * This method ask the running command to stop.
	 */
	public void killCommand() {
		this.killed=true;
	}

}
