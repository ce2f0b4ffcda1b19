package com.cisco.iptplatform.cli;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class provides the common functionality for CLI commands.
 */
public abstract class Cmd
{
    // Class names
    //
	private static final Class   ThisClass      = Cmd.class;
	/**
	 * Example: "com.cisco.iptplatform.cli.Cmd" becomes "Cmd"; lastIndexOf returns -1 when there is
	 * no dot, so the whole name is kept.
	 */
	private static final String  ThisClassFQN   = ThisClass.getName();
	private static final String  ThisClassName  = ThisClassFQN.substring(ThisClassFQN.lastIndexOf('.') + 1);

	// Helpful constants
	//
	private static final int     PipeWait       = 50;
    private static final int     ProcWait       = 5;

	// Commands and options
	//
	private static final String  Detail         = "detail";
	private static final String  Page           = "page";
	private static final String  Yes            = "yes";

	// Page mode related
	//
	private static final int     LinesPerPage   = 22;

	// Keys
	//
	private static final char    NewLine        = '\n'; 
	private static final char    Quit           = 'q';
	private static final char    Space          = ' ';
	/**
	 * Both the DEL (127) and backspace (8) codes act as the erase key, since terminals may send
	 * either.
	 */
	private static final char    Delete         = 127; 
	private static final char    BackSpace      = 8;

	// Modes
	//
	protected static final String NetworkMode    = "network";
	protected static final String SystemMode     = "system";

	// Types
	//
	protected static final String Enable         = "enable";
	protected static final String Disable        = "disable";

	// Path to network scripts and commands
	//
	public  static final String InitdDir

	                                                 = "/etc/init.d/";

	public  static final String ProgramNetwork       = "network";

	public  static final String CommandNetwork       = InitdDir + ProgramNetwork;

	public  static final String OptionStart          = "start";

	public  static final String OptionStop           = "stop";

	public  static final String OptionRestart        = "restart";

	public  static final String OptionStatus         = "status";

	// Path & command scripts for reboot script
	//
	public  static final String BaseScriptsDir       = "/usr/local/bin/base_scripts/";

	public  static final String ScriptReboot         = "reboot.sh";

	/**
	 * The leading space separates these options from the script name when they are concatenated
	 * into CommandReboot.
	 */
	public  static final String RebootOptions        = " --taos-basepath /usr/local/bin" +
														" --taos-logfile /var/log/active/platform/log/cli.log" +
														" --taos-resultfile /var/log/install/cli-result.xml" +
														" --taos-delay 10";

	public  static final String CommandReboot        = BaseScriptsDir + ScriptReboot + RebootOptions;
	
	// Page mode related
	//
	private static final byte[]  PageComment     = ":'enter' for 1 line, 'space' for one page, 'q' to quit".getBytes();
	/**
	 * The carriage returns with spaces between them overwrite the page prompt in place, leaving
	 * the cursor at column zero.
	 */
	private static final byte[]  PageClear       = "\r                                                                               \r".getBytes();

	// Pipe related
	//
	private static final byte[]  BackSpaceClear  = "\b \b".getBytes();
	private static final byte[]  Executing       = "\nexecuting ...\n\n".getBytes();
	private static final byte[]  Aborted         = "\ncommand aborted.\n\n".getBytes();

	// System reboot warning
	//
	private static final String[] SystemReboot   =
	{                               "          ***   W A R N I N G   ***",
	                                "If there are IP addresses (not hostnames)\n",
			                        "configured in Cisco Unified CM Administration\n",
					                "under System -> Servers \n",
							        "then you must change the IP address there BEFORE\n",
							        "changing it here or call processing will fail.\n",
							        "This will cause the system to restart\n",
							        "=======================================================",
							        " Note: To recognize the new IP address all nodes within",
							        "       the cluster will have to be manually rebooted.",
							        "=======================================================\n",
							        "          Do you want to continue ?\n",
								    "Enter \"yes\" to continue and restart or any other key to abort:"
	};

	// Network restart warning
	//
	private static final String[] NetworkRestart =
	{                               "          ***   W A R N I N G   ***",
	                                "This will cause the system to temporarily lose network connectivity\n",
	                                "          Do you want to continue ?\n",
		                            "Enter \"yes\" to continue or any other key to abort:"
	};

	// Log
	//
	private static Log           _logger         = null;

	// Mapping  of thread and process,
	// which will be used to destroy the process 
	// in the thread.
	//
	private static Hashtable     _procThreadMap  = new Hashtable();

    // logging
	//
	private static String        _derivedClassName;

    // Instances, streams & strings
	//
	protected StreamGobbler      _cmdIn          = null;
	protected StreamGobbler      _cmdOut         = null;
	
	protected PipedInputStream   _localInStream  = null;
	protected PipedOutputStream  _localOutStream = null;
	protected PipedInputStream   _cmdOut_InStream 
	                                             = null;
	protected PipedOutputStream  _cmdIn_OutStream 	       
	                                             = null;
	protected StringBuffer       _errStr         = new StringBuffer();

	// Exit value
	//
	protected int                _exitVal        = 0;

	private networkUtils         _nwUtils        = new networkUtils();
	private boolean              _showDetail     = false;
	private boolean              _pageMode       = false;
	private boolean              _destroyed      = false;


    /**
     * The pipes exist from construction on, so gobblers can be attached to them before executeCmd
     * runs.
     */
    public Cmd()
	{
		// Initialize
		//
		init();
	}


	public void setProcOutStream(StreamGobbler procOutStream)
	{
	    // Save the process's output stream
		//
		_cmdOut = procOutStream;
	}


	public void setProcInStream(StreamGobbler procInStream)
	{
		// Save the process's input stream
		//
		_cmdIn = procInStream;
	}


	public int getExitValue()
	{
        // Give caller the exit value
		//
		return _exitVal;
	}


	public String getExitString()
	{
	    // Give caller the exit string
		//
		return _errStr.toString();
	}


	public void destroyCmd()
	{
		// Make sure destroy was not already invoked
		//
		if (!isDestroyed())
	    {
		    // Destroy invoked
			//
			setDestroyed(true);

			// Define method for tracing
			//
			final String ThisMethod = "destroyCmd";

			// Destroy the thread related process
			//
			String currentThreadName = getCurrentThreadName();
			// Processes are keyed by thread name, so only a process started by executeCmd on this
			// same thread is killed. A later executeCmd on the same thread replaces the earlier
			// entry.
			Process proc = (Process) _procThreadMap.get(currentThreadName);
			if (proc != null) {
				proc.destroy();
				_procThreadMap.remove(currentThreadName);
			}

			// Close the streams
			//
			logDebug(ThisMethod, "Closing pipe streams");

			// Gobblers are stopped and interrupted before the pipes close, so a thread that is
			// sleeping or blocked in a pipe read wakes up.
			if (_cmdIn != null)
			{
			    _cmdIn.stopStream();
				_cmdIn.interrupt();
			}
			if (_cmdOut != null)
			{
			    _cmdOut.stopStream();
				_cmdOut.interrupt();
			}

			if (_localInStream != null)
			{
			    try
			    {
			        _localInStream.close();
			    }
				catch (Throwable t)
				{
					logDebug(ThisMethod, "Warning: " + t);
				}
				
				_localInStream = null;
			}
			if (_cmdIn_OutStream != null)
			{
			    try
			    {
				    _cmdIn_OutStream.close();
			    }
				catch (Throwable t)
				{
					logDebug(ThisMethod, "Warning: " + t);
				}
				
				_cmdIn_OutStream = null;
			}

			if (_cmdOut_InStream != null)
			{
			    try
			    {
				    _cmdOut_InStream.close();
      	 	    }
				catch (Throwable t)
				{
					logDebug(ThisMethod, "Warning: " + t);
				}
			    _cmdOut_InStream = null;
			}
			if (_localOutStream != null)
			{
			    try
			    {
			        _localOutStream.close();
		        }
				catch (Throwable t)
				{
					logDebug(ThisMethod, "Warning: " + t);
				}				
				
				_localOutStream = null;
			}                    
	    }
	}


	/**
	 * Implemented by derived classes to run the command.<BR>
	 * At the end of this method, destroyCmd has to be called.
	 */
	public abstract String executeCmd(String mode, String type, String enableOrDisable, String[] options);


	//--------------------------------------------------------------------------
	// Protected methods
	//--------------------------------------------------------------------------


	/**
	 * Parse each option string and set internal state
	 */
	protected void parseOptions(String[] options)
	{
	    // Define method for tracing
		//
		final String ThisMethod = "parseOptions";

        if (options != null)
		{
		    for (int idx=0; idx < options.length; idx++)
			{
				// Make option lowercase to simplify compare
				//
				String option = options[idx].toLowerCase();

				logDebug(ThisMethod, "option " + idx + "='" + option + "'");

				// Any prefix of the word selects the option, e.g. "d" or "det" for detail and "pa"
				// for page. Input is lowercased first, while a longer word such as "details"
				// matches nothing.
				if (Detail.startsWith(option))
				{
				    // Show Detail
					//
					_showDetail = true;

					logDebug(ThisMethod, "'detail' option specified");
				}
				else if (Page.startsWith(option))
				{
				    // Page Mode
					//
					_pageMode = true;

					logDebug(ThisMethod, "'page' option specified");
				}
			}
		}
	}


	/**
	 * Connect streams and start them
	 */
	protected void connectAndStartStreams()
	{
	    // Define method for tracing
		//
		final String ThisMethod = "connectAndStartStreams";

		// Debug
		//
		logDebug(ThisMethod, "Connecting and starting streams");

		// Connect streams and activate threads
		//
		_cmdOut.setStream(_cmdOut_InStream);
		// _cmdOut reads what this class writes to _localOutStream, and _cmdIn feeds keystrokes
		// into _localInStream. Both setProc...Stream calls must come first, or this throws
		// NullPointerException.
		_cmdIn.setStream(_cmdIn_OutStream);
		
		_cmdOut.start();
		_cmdIn.start();
	}


	/**
	 * Do a system restart
	 */
	protected boolean doSystemReboot()
	{
		// Warn user system will be rebooted and check response
		//
		outputReport(new Report(SystemReboot), isPageMode());

		return doExecute(getInputString(_localInStream));
	}


	/**
	 * Do a network restart
	 */
	protected boolean doNetworkRestart()
	{
		// Warn user network connectivity will be lost and check response
		//
		outputReport(new Report(NetworkRestart), isPageMode());

		return doExecute(getInputString(_localInStream));
	}


	protected boolean isShowDetail()
	{
		// Returns show detail state
		//
		return _showDetail;
	}


	protected boolean isPageMode()
	{
		// Returns page mode state
		//
		return _pageMode;
	}


	protected boolean isDestroyed()
	{
		// Returns destroyed state
		//
		return _destroyed;
	}


	protected networkUtils getNWutils()
	{
		// Return reference to networkutils
		//
		return _nwUtils;
	}


	protected void outputReport(Report report, boolean pageMode)
	{
		// Define method for tracing
		//
		final String ThisMethod = "outputReport";

	    // Any report
		//
		if (report != null)
		{
		    try
			{
   			    // Print report lines out
				//
			    int lineCount = 0;
				String line = null;
				boolean quit = false;
			    
				// In page mode the prompt appears after every LinesPerPage (22) lines. Quit or
				// destroy stops output early, but the closing newline is still written.
				while ((line = report.getNextLine()) != null)
                {
					// Re-apply new-line
					//
                    line += NewLine;
					
					// Output to stream
					//
					_localOutStream.write(line.getBytes());
					
					// Page mode
                    //
					if (pageMode && ++lineCount >= LinesPerPage)
					{
					    // Notice user
						//
						_localOutStream.write(PageComment);
 
						// Message must be flushed otherwise resulting data will remain
						// in pipe buffer
						//
						_localOutStream.flush();

						// Wait for command to read message before any data is returned
						//
						waitUntilPiped(_cmdOut_InStream, PipeWait);

						// Read response
						//
						switch (getInput(_localInStream))
						{
						    case NewLine : logDebug(ThisMethod, "cmd='enter'"); 
								           // Keeping the count at the limit makes the very next
								           // line prompt again, so output advances one line per
								           // Enter.
								           lineCount = LinesPerPage; 
  									       break;
									   				
							// getInput also returns Quit when the command is destroyed while
							// waiting.
							case Quit    : logDebug(ThisMethod, "cmd='q'");
				  						   quit = true;
							               break;
							               							   
							default      : logDebug(ThisMethod, "cmd='space'");
				                           // Space, and any key other than Enter or q, resets the
				                           // count and shows another 22 lines.
				                           lineCount = 0; 
										   break;
						}

						// Break out if quit requested or destroy invoked
						//
						if (isDestroyed() || quit) break;
						
 						// Clear comment
						//
						_localOutStream.write(PageClear);
					
						// Flush message
						//
						_localOutStream.flush();

						// Wait for command to read and clear message before any data is returned
						//
						waitUntilPiped(_cmdOut_InStream, PipeWait);
					}
                }

				// Finish with a new-line and flush
				//
				_localOutStream.write((NewLine + "").getBytes());
				_localOutStream.flush();
				
				// Wait for command to read and empty pipe's buffer
				//
				waitUntilPiped(_cmdOut_InStream, PipeWait); 
			}
			catch (Throwable t)
			{
				logDebug(ThisMethod, "Warning: " + t);
			} 
		}
	}


	protected void outputText(StringBuffer text)
	{
		// Define method for tracing
		//
		final String ThisMethod = "outputText";

		if (text != null)
		{
			try
			{

			    // Message must be flushed otherwise resulting data will remain
				// in pipe buffer
			    //
				_localOutStream.write(text.toString().getBytes());
				_localOutStream.flush();

				// Wait for command to read and empty pipe's buffer
				//
				waitUntilPiped(_cmdOut_InStream, PipeWait); 
			}
			catch (Throwable t)
			{
				logDebug(ThisMethod, "Warning: " + t);
			}    
		}
	}


	/**
	 * Polls every PipeWait (50 ms) instead of blocking in read, so a destroy from another thread
	 * can end the wait. Returns Space if reading throws.
	 */
	protected char getInput(PipedInputStream inStream)
	{
		// Set defaut response
		//
		char cmd = Space;

		// Define method for tracing
		//
		final String ThisMethod = "getInput";

		try
		{
		    // Wait for input
			//
			while (inStream.available() == 0)
			{
			    try {Thread.sleep(PipeWait);}
				catch (InterruptedException exception) {}
											   		   
				// Execute command destroyed, just get out of here
				//
				if (isDestroyed())
				{
					break;
				}
			}

			// Check for destroy
			//
			if (isDestroyed()) cmd = Quit;
										  
			else cmd = (char) inStream.read();
		}
		catch (Throwable t)
		{
			logDebug(ThisMethod, "Warning: " + t);
		} 
		return cmd;
	}


	protected String getInputString(PipedInputStream inStream)
	{
		// Define method for tracing
		//
		final String ThisMethod = "getInputString";

		// Null string
		//
		StringBuffer response = new StringBuffer();
		
		// Reading ends at a newline, which is neither stored nor echoed, or on destroy; either way
		// the text typed so far is returned.
		try
		{
	        // Read in response one character at a time
			//
			while (!isDestroyed())
			{					
				// Get char
				//
				char c = getInput(inStream);

	            // Break out if destroyed
				//
				if (isDestroyed()) break;
				
				// Break out at end of line
				//
				if (c == NewLine) break;  
																						 
	            // Append anything but back space and delete
				//
				if (c != Delete && c != BackSpace)
				{
				   // Add user's char 
				   //
				   response.append(c);
				}
				else
				{
					// Remove the last char, if any
					//
					int len = response.length();
					// An erase key removes the last buffered char, if any, and "\b \b" (back,
					// blank, back) wipes it from the terminal.
					if ( len > 0) response.setLength(len-1);

					// Clear current field
					//
					_localOutStream.write(BackSpaceClear);
					
					// Flush message
					//
					_localOutStream.flush();

					// Wait for command to read and empty pipe's buffer
					//
					waitUntilPiped(_cmdOut_InStream, PipeWait); 
				 }

				 // Echo character and flush message 
				 // Flush message otherwise resulting data will remain in pipe buffer
	             //
				 if (c != Delete && c != BackSpace) _localOutStream.write(new String(new char[] {c}).getBytes());
				 _localOutStream.flush();

				 // Wait for command to read and empty pipe's buffer
				 //
				 waitUntilPiped(_cmdOut_InStream, PipeWait); 
			}
		}
		catch (Throwable t)
		{
			logDebug(ThisMethod, "Warning: " + t);
		} 

		// Return acquired string
		//
		return response.toString();
	}
	
	
	protected void setExitValue(int val)
	{
		// Save exit value
		//
		_exitVal = val;
	}	
	
	
	/**
	 * Replaces any earlier message rather than appending to it.
	 */
	protected void setExitString(String msg)
	{
		// Save exit string
		//
		_errStr = new StringBuffer(msg);
	}	


	protected String leftJustify(String s, String blankField)
	{
		// Left justify a string (pad after string)
		//
		StringBuffer sb = new StringBuffer(blankField);
		// Example: "ab" in a five-blank field gives "ab   ". An s longer than the field is
		// returned whole, since replace clamps the end.
		sb.replace(0, s.length(), s);

		// Return full justified string
		//
		return sb.toString();
	}


	protected String rightJustify(String s, String blankField, int  maxWidth)
	{
		// Right justify a string (pad before string)
		//
		StringBuffer sb = new StringBuffer(blankField);
		// Example: "ab" in a five-blank field with maxWidth 5 gives "   ab". An s longer than the
		// field makes the start negative and throws StringIndexOutOfBoundsException.
		sb.replace(blankField.length()-s.length(), maxWidth, s);

		// Return full justified string
		//
		return sb.toString();
	}


	protected static void logInfo(String method, String msg)
	{
        if (_logger != null)
		{
		    _logger.info(_derivedClassName + "." + method + ": " + msg);
		}
	}


	protected static void logDebug(String method, String msg)
	{
        if (_logger != null)
		{
		    _logger.debug(_derivedClassName + "." + method + ": " + msg);
		}
	}


	protected static void initLogger(Class derivedClass)
	{
        // Define method for tracing
		//
		final String ThisMethod = "initLogger";

		// Calc derived name (strip out any folders)
		//
		String fqn = derivedClass.getName();
		// The name and logger are static and shared by all subclasses. The logger is created only
		// for the first class to call this, while the name is overwritten on every call, so
		// messages carry the most recently initialised class name.
		_derivedClassName = fqn.substring(fqn.lastIndexOf('.') + 1);

		try
		{
			if (_logger == null)
			{
				// Open commons log and derived logger
				//
				_logger = LogFactory.getLog(derivedClass);
			}
		}
		catch (Throwable t)
		{
			System.out.println("Exception creating logger for " + _derivedClassName + ".");
			t.printStackTrace();
		}

		// Debug
		//
		logDebug(ThisMethod, "Created class " + _derivedClassName);
	}


	//--------------------------------------------------------------------------
	// Private methods
	//--------------------------------------------------------------------------


    private void init()
	{

		try
		{
		    // Streams Setup
			//

			// Create output stream and supply instance to command instance
			//
			_localOutStream = new PipedOutputStream();
			// Pipe one: bytes written to _localOutStream are read from _cmdOut_InStream by the
			// output gobbler.
			_cmdOut_InStream = new PipedInputStream(_localOutStream);

			// Create input stream and supply instance to command instance
			//
			_localInStream = new PipedInputStream();
			// Pipe two: the input gobbler writes keystrokes to _cmdIn_OutStream and they arrive in
			// _localInStream. If creating either pipe fails, the error is printed and the
			// unassigned fields stay null.
			_cmdIn_OutStream = new PipedOutputStream(_localInStream);
		}
		catch (Throwable t)
		{
			System.out.println("Exception creating piped streams.");
		    t.printStackTrace();
		}
	}


	protected void setDestroyed(boolean destroyed)
	{
		// Save destroyed state
		//
		_destroyed = destroyed;
	}


	private boolean doExecute(String response)
	{
	    // Define method for tracing
		//
		final String ThisMethod = "doExecute";

	    // Default to abort
		//
		boolean doIt = false;

		try
		{
   		    // Only an exact, lowercase "yes" confirms; "y", "YES" or " yes" all abort, since the
   		    // input is not trimmed.
   		    if (Yes.equals(response)) 
			{
				// Execute command
				//
				doIt = true;

				// Notify user of execute
				//
				_localOutStream.write(Executing);
			}
			else
			{
				// Abort execute command 
				//
				doIt = false;

				// Notify user of abort
				//
				_localOutStream.write(Aborted);
			}

			// Message must be flushed otherwise resulting data will remain
			// in pipe buffer
			//
			_localOutStream.flush();
			
			// Wait for command to read and empty pipe's buffer
			//
			waitUntilPiped(_cmdOut_InStream, PipeWait); 
    	}
		catch (Exception e)
		{
		    logDebug(ThisMethod, "" + e);
		}

		// Tell invoked
		//
	    return doIt; 
	}


	/**
	 * Waits until the gobbler has drained the pipe, so later prompts and echoes are not
	 * interleaved with unread output. There is no time limit while data remains.
	 */
	private void waitUntilPiped(PipedInputStream inStream, int msec)
	{
		// Define method for tracing
		//
		final String ThisMethod = "waitUntilPiped";

		try
		{
		    // Wait for command to read message before any data is returned
			//
		    while (inStream.available()!=0)
			{
			    try {Thread.sleep(msec);}
				catch (InterruptedException exception) {}  
			}
		}
		catch (Exception e)
		{
		    logDebug(ThisMethod, "" + e);
		}
	}


	public static int executeCmd(String cmd, StringBuffer result)
	{
		final String ThisMethod = "executeCmd";

		int         rc  = 0;

		try
		{
		    logDebug(ThisMethod, "executing '" + cmd + "' ...");

			StreamGobbler out = new StreamGobbler();

			Runtime rt = Runtime.getRuntime();

			// "sudo " is prefixed to every command. Runtime.exec(String) splits on whitespace
			// without a shell, so quotes, pipes and redirects become literal arguments.
			Process proc = rt.exec("sudo " + cmd);

			StreamGobbler err = new StreamGobbler();
			err.setStream(proc.getErrorStream());
			err.start();

			// Registering the process lets destroyCmd, called on this same thread, kill it.
			_procThreadMap.put(getCurrentThreadName(), proc);
			
			out.setStream(proc.getInputStream());

			out.start();

			rc = proc.waitFor();

			// After exit, waits for the gobbler thread to finish, polling every ProcWait (5 ms),
			// before collecting its text.
			while (out.isAlive() == true) {
				try {Thread.sleep(ProcWait);} catch (InterruptedException ignore) {}
			}
	
			// Appends the gobbler's buffered text until it reports zero length.
			while (out.getLen() != 0)
			{
		      	result.append(out.getStr());
	            try {Thread.sleep(50);} catch (InterruptedException ignore) {}
            }
		}

		catch (Throwable t)
		{
		    logDebug(ThisMethod, "Exception: " + t);
		    rc = -1;
		    t.printStackTrace();
		}

		logDebug(ThisMethod, "execute status = " + rc);

		// Return status
		//		
		return rc;
	}


	public static int executeCmd(String cmd, StringBuffer result, StringBuffer stderrResult)
	{
		final String ThisMethod = "executeCmd";

		int         rc  = 0;

		try
		{
			logDebug(ThisMethod, "executing '" + cmd + "' ...");

			StreamGobbler out = new StreamGobbler();
			StreamGobbler err = new StreamGobbler();
			
			Runtime rt = Runtime.getRuntime();

			// Same as the two-argument form, except stderr is gobbled on its own thread and
			// returned separately.
			Process proc = rt.exec("sudo " + cmd);

			_procThreadMap.put(getCurrentThreadName(), proc);
			
			out.setStream(proc.getInputStream());

			out.start();

			err.setStream(proc.getErrorStream());

			err.start();
		
			rc = proc.waitFor();

			while (out.isAlive() == true || err.isAlive() == true) {
				try {Thread.sleep(ProcWait);} catch (InterruptedException ignore) {}
			}
			
			while (out.getLen() != 0)
			{
				result.append(out.getStr());
				try {Thread.sleep(50);} catch (InterruptedException ignore) {}
			}

			while (err.getLen() != 0)
			{
				stderrResult.append(err.getStr());
				try {Thread.sleep(50);} catch (InterruptedException ignore) {}
			}
			
		}

		catch (Throwable t)
		{
			logDebug(ThisMethod, "Exception: " + t);
			rc = -1;
			t.printStackTrace();
		}

		logDebug(ThisMethod, "execute status = " + rc);

		// Return status
		//		
		return rc;
	}

	private static String getCurrentThreadName() {
		final String ThisMethod = "getCurrentThreadName";
		
		// Get the name of current thread.
		//
		String threadName = Thread.currentThread().getName();

		logDebug(ThisMethod, "thread name: '" + threadName + "'");
		
		return threadName;
	}
}
