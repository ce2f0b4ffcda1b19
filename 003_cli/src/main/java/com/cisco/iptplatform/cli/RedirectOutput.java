package com.cisco.iptplatform.cli;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class RedirectOutput extends PrintStream {

	static OutputStream logfile;
	static java.io.PrintStream oldStdout;
	static java.io.PrintStream oldStderr;

	RedirectOutput(java.io.PrintStream ps)
	{
		super(ps);
		
		// nothing to do
	}

	/**
	 * Saves the current streams for stop(), then redirects both to the file. Pair each start with a stop: a second
	 * start first would save the wrappers in place of the originals.
	 */
	public static void start(String redirectFileName) throws IOException
	{
		oldStdout = System.out;
		oldStderr = System.err;
		// Opening the file truncates any existing file of that name.
		logfile = new java.io.PrintStream(new BufferedOutputStream(new FileOutputStream(redirectFileName)));

		System.setOut(new RedirectOutput((java.io.PrintStream) logfile));	
		System.setErr(new RedirectOutput((java.io.PrintStream) logfile));	
	}

	public static void stop()
	{		
		System.setOut(oldStdout);
		System.setErr(oldStderr);

		try {
			// Streams are already restored at this point, so close errors are only printed.
			logfile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
