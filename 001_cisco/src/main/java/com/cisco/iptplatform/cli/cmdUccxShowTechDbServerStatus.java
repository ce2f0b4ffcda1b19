package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.utils.CliOutputWriter;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;
import com.cisco.iptplatform.cli.uccx.utils.UccxDbUtils;

import java.io.IOException;

/**
 * Definition for command class that handles "show tech dbserverstatus" CLI
 * command.
 */
public class cmdUccxShowTechDbServerStatus extends AbstractUccxCliCmd {
	/** Class Name constant. */
	@SuppressWarnings("unused")
	private static final String CLASS_NAME = "cmdUccxShowTechDbServerStatus";

	/**
	 * Default constructor for the class.
	 */
	public cmdUccxShowTechDbServerStatus() {
		super(CLASS_NAME);
	}

	/**
	 * Implementation of executeCmd() for the Informix database server status
	 * functionality of the cli.
	 * 
	 * @return Success/Failure string indicating the success/failure of the
	 *         command operation.
	 */
	public String executeCmd() {
		String retValue = " Command successful.";
		final String logClassAndMethod = CLASS_NAME + "::executeCmd - ";

		// Debug code to log the command entry.
		if ((m_log != null) && (m_log.isDebugEnabled())) {
			final StringBuilder buff = new StringBuilder(50);
			buff.append(logClassAndMethod);
			m_log.debug(buff.toString());
		}

		// The output file is created before the wait notice, so a failure to create it is reported
		// without the notice.
		try {
			// Get a file writer for the output.
			final CliOutputWriter writer = UccxCliUtils
					.getNewFileWriter("DbServerStatus");

			// Print wait message.
			printOnConsole(" This operation may take a few minutes to complete. Please wait...");
			printOnConsole("");

			try {
			// Execute the onstat utility to get the server status.
			final boolean result = UccxDbUtils.runOnstatUtility(
					"/usr/local/cm/db/informix/bin/onstat -a", writer, m_Exec);

			// Flush the writer to update all buffered changes.
			writer.flush();

			if (result == true) {
				// The onstat output goes to a file, and only its relative location is shown on the
				// console.
				printOnConsole(" Output is in file:"
						+ UccxCliUtils.getRelativePath(writer.getLocation()));
				printOnConsole(" ");
				printOnConsole(" Command successful.");
			} else {
				printOnConsole("Internal CLI Error:  while running Informix utility.");
				retValue = " Command failed.";
			}
			} finally {
			// Close the writer object.
			writer.close();
			}
		} catch (final IOException exception) {
			// Covers failures to write, flush or close the output file.
			if ((m_log != null) && (m_log.isErrorEnabled())) {
				m_log.error(logClassAndMethod
						+ "Exception while accessing DB env.", exception);
			}

			printOnConsole("Internal CLI Error: " + exception.toString());
			retValue = " Command failed.";
		} catch (final UccxCliException exception) {
			if ((m_log != null) && (m_log.isErrorEnabled())) {
				m_log.error(logClassAndMethod + exception.toString(), exception);
			}

			// The console shows the exception's console message, while the log keeps the full
			// exception.
			printOnConsole("Internal CLI Error: "
					+ exception.getConsoleMessage());
			retValue = " Command failed.";
		}

		// This command prints its own success line above rather than printing retValue here.
		return retValue;
	}
}
