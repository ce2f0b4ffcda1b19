package com.cisco.iptplatform.cli;

/**
 * Shared base for these commands; the log name goes unchanged to cmdBase.
 */
public class AbstractUccxCliCmd extends cmdBase {

	/**
	 * Creates a command object.
	 * 
	 * @param logName  Name of log
	 */
	AbstractUccxCliCmd(String logName) {
		super(logName);
	}
	
	/**
	 * Prints the message on the console and always returns true.
	 */
	boolean printOnConsole(String Msg) {
		Trace(Msg, true);
		return true;
	}
	
}
