package com.cisco.iptplatform.cli.uccx;

/**
 * This exception is the custom implementation of Exception for CLI commands, that
 * might be thrown within the CLI code.
 *  
 */
public class UccxCliException extends Exception {

	private static final long serialVersionUID = -6916638055173977532L;
	
	/**
	 * May differ from getMessage(). The two-argument constructors set it separately, and it is
	 * null when a null text is passed.
	 */
	private String consoleMessage = null;

	/**
	 * Constructor.
	 * 
	 * @param s
	 */
	public UccxCliException(String s) {
		super(s);
		consoleMessage = s;
	}

	/**
	 * Constructor.
	 * 
	 * @param e
	 */
	public UccxCliException(Exception e) {
		super(e);
		// The console text is e.toString(), the class name plus the message. A null e throws
		// NullPointerException here.
		consoleMessage = e.toString();
	}

	/**
	 * Constructor.
	 * 
	 * @param s
	 * @param p_ConsoleMessage
	 */
	public UccxCliException(String s, String p_ConsoleMessage) {
		super(s);
		consoleMessage = p_ConsoleMessage;
	}

	/**
	 * Constructor.
	 * 
	 * @param t
	 * @param p_ConsoleMessage
	 */
	public UccxCliException(Throwable t, String p_ConsoleMessage) {
		super(t);
		consoleMessage = p_ConsoleMessage;
	}

	/**
	 * Gets the error message of the exception. should be displayed in console.
	 * 
	 * @return
	 */
	public String getConsoleMessage() {
		return consoleMessage;
	}
}
