/*
 * Collects database diagnostics into a new file named after "DbServerAll": server log diagnostic
 * output, server log messages and the output of onstat -a, in that order. executeCmd creates the
 * file writer, prints a wait notice, runs runCmdsAndFormatOutput, and closes the writer even if a
 * section throws. It prints the file's relative path only after every section has completed.
 */
package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.utils.CliOutputWriter;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;
import com.cisco.iptplatform.cli.uccx.utils.UccxDbUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;

public class cmdUccxShowTechDbServerAll extends AbstractUccxCliCmd {

	/*
		 CLASS AND METHOD STRINGS
	 */
	private static final String CLASS_NAME = "cmdUccxShowTechDbServerAll";

	/**
	 * Constructor
	 */
	public cmdUccxShowTechDbServerAll() {
		super(CLASS_NAME);
	}

	public  String executeCmd(){
		// Declare return values
		String retValue = " Command successful.";
		String logClassAndMethod = CLASS_NAME+"::executeCmd - ";

		// Start tracing
		if(m_log != null && m_log.isDebugEnabled())
		{

			StringBuilder buff = new StringBuilder(50);
			buff.append(CLASS_NAME+"::executeCmd - ");
			m_log.debug(buff.toString());
		}
		try {
			// Created before the wait notice, so if the file cannot be created the IOException
			// handler runs and no notice is shown.
			CliOutputWriter writer = UccxCliUtils.getNewFileWriter("DbServerAll");
			printOnConsole(" This operation may take a few minutes to complete. Please wait...");
			printOnConsole("");
			try {
				runCmdsAndFormatOutput(writer);
			} finally {
				// Closes the file on every path; the location lines below are reached only when no
				// section threw.
				writer.close();
			}
			printOnConsole(" Output is in file:" + UccxCliUtils.getRelativePath(writer.getLocation()));
			printOnConsole(" ");
			printOnConsole(" Command successful.");
	
		} catch (IOException exception) {
			// Handle IO Exception
			if(m_log != null && m_log.isErrorEnabled())
			{
				m_log.error(CLASS_NAME+"::executeCmd - Exception while accessing DB env.",exception);
			}


			// Report the error on the console
			printOnConsole("Internal CLI Error: " +exception.toString());
			retValue = " Command failed.";
		} catch (UccxCliException exception) {
			if(m_log != null && m_log.isErrorEnabled())
			{
				m_log.error(CLASS_NAME+"::executeCmd - "+ exception.toString(),exception);
			}
			printOnConsole("Internal CLI Error: " + exception.getConsoleMessage());
			retValue = " Command failed.";
		} catch (SQLException exception) {
			m_log.error("Exception while running commnand.",exception);
			retValue = " Command failed.";
		}

		return retValue;
	}

	private void runCmdsAndFormatOutput(CliOutputWriter writer) throws IOException,
			UccxCliException, SQLException, FileNotFoundException {
		writer.writeField("Output of Database Server Log Diagnostic -");
		writer.writeLineSeparator();
		writer.writeLineSeparator();
		// Print server log diagnostic output
		cmdUccxShowTechDbServerLogDiagnostic.generateServerLogDiagnosticOutput(m_log, writer);
		writer.flush();

		writer.writeLineSeparator();
		writer.writeLineSeparator();
		writer.writeField("Output of Database Server Log Message -");
		writer.writeLineSeparator();
		writer.writeLineSeparator();
		// Print server log messages
		StringBuilder output = cmdUccxShowTechDbServerLogMessage.getDbServerLogMessage(m_log, 20);
		writer.writeField(output.toString());
		// Each section is flushed before the next one starts.
		writer.flush();
		//Print server status
		writer.writeField("Output of Database Server Status -");
		writer.writeLineSeparator();
		// runOnstatUtility writes into the same writer, using the executor m_Exec, and returns
		// whether it succeeded.
		boolean result = UccxDbUtils.runOnstatUtility("/usr/local/cm/db/informix/bin/onstat -a",writer,m_Exec);
		if (result){
			writer.writeField(" Output is in file:" + UccxCliUtils.getRelativePath(writer.getLocation()));
			writer.writeLineSeparator();
		}
		else{
			// A failed onstat run only leaves this note in the file; nothing is thrown, so
			// executeCmd still reports success.
			writer.writeField("Internal CLI Error:  while running Informix utility.");
		}
	}
}
