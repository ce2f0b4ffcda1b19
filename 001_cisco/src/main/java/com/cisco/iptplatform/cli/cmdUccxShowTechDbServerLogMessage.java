package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.UccxCliConstants;
import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.utils.UccxDbUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * Definition for command class that handles "show tech dbserverlogmessage" CLI
 * command.
 */
public class cmdUccxShowTechDbServerLogMessage extends AbstractUccxCliCmd {
	/** Class Name constant. */
	@SuppressWarnings("unused")
	private static final String CLASS_NAME = "cmdUccxShowTechDbServerLogMessage";

	/** Default number of lines if nothing is specified in CLI input. */
	private static final int DEFAULT_NUMBER_OF_LINES = 20;

	/** SQL query to get Informix log message file. */
	private static final String SQL_IFX_LOG_MESSAGE = "select cf_effective "
			+ "from sysconfig where cf_name = 'MSGPATH'";

	/** Boolean to indicate the paging of the command output. */
	private boolean pageOutput = false;

	/** Number of lines to be output. */
	private int numOfLines = DEFAULT_NUMBER_OF_LINES;

	/** Return value for the command's execution */
	private String retValue = " Command successful.";

	/**
	 * Default constructor.
	 */
	public cmdUccxShowTechDbServerLogMessage() {
		super(CLASS_NAME);
	}

	/**
	 * Implementation of executeCmd() for the DB server log message functionality
	 * of the cli.
	 * 
	 * @param pOptions
	 *            String of options after the command in the CLI.
	 * @return Success/Failure string indicating the success/failure of the
	 *         command operation.
	 */

	public String executeCmd(final String[] pOptions) {
		// Reset on every run, because the option helpers below set it to failure.
		retValue = " Command successful.";
		final String logClassAndMethod = CLASS_NAME + "::executeCmd - ";

		// Debug code to print the options passed in to the command execution.
		if ((m_log != null) && (m_log.isDebugEnabled())) {
			final StringBuilder buff = new StringBuilder(50);
			buff.append(logClassAndMethod);
			buff.append(" options={");

			if (pOptions != null) {
				for (String string : pOptions) {
					buff.append(string);
					buff.append(",");
				}
			} else {
				buff.append("null");
			}

			buff.append("}");
			m_log.debug(buff.toString());
		}

		try {
			// Validate the options provided and parse to extract the required
			// parameters.
			if (validateAndParseOptions(pOptions) == false) {
				// Reaching here means the helper has already printed its message and set retValue
				// to failure. This path returns without printing the status line.
				return retValue;
			}

			// Execute the command and get the output.
			final StringBuilder output = getDbServerLogMessage(m_log,
					numOfLines);

			// Write the output to the console based on the paging option set
			// for the command.
			if (pageOutput == true) {
				// Pagination is reset before this buffer is paged, so a previous paged output does
				// not carry over.
				cmdUtils.ResetPagination();
				cmdUtils.PaginateBuffer(output.toString());
			} else {
				printOnConsole(output.toString());
			}

			retValue = " Command successful.";
		} catch (Exception exc) {
			if ((m_log != null) && (m_log.isErrorEnabled())) {
				m_log.error("Internal CLI Error: ", exc);
			}

			printOnConsole(" Internal CLI Error: " + exc.toString());
			retValue = " Command failed.";
		}

		printOnConsole(retValue);
		return retValue;
	}

	/**
	 * Validates the options provided for the command.
	 * 
	 * @param p_Options
	 *            The options to be validated.
	 * @return True if the provided options are valid, false otherwise.
	 */

	private boolean validateAndParseOptions(final String[] p_Options) {
		// Get the options needed for command execution and validate them.
		if (p_Options != null) {
			// The accepted forms are none, "page", "<n>" and "<n> page". "page" is only recognised
			// last when two options are given, so "page 50" is rejected.
			switch (p_Options.length) {
			case 0: // No options.
				return true;
			case 1: // Only 1 option.
				final String param1 = p_Options[0];

				// Invalid cli command if the option is null.
				if (param1 == null) {
					handleInvalidOptions(p_Options);
					return false;
				} else {
					// Check if param1 is "page".
					if ("page".equalsIgnoreCase(param1)) {
						pageOutput = true;
						return true;
					} else {
						// param1 is not "page". Then this must be the
						// number of lines.
						return parseNumLines(param1);
					}
				}
			case 2: // 2 params.
				final String param1Op2 = p_Options[0];
				final String param2Op2 = p_Options[1];

				// Check if either of the options is null.
				if (param1Op2 == null || param2Op2 == null) {
					handleInvalidOptions(p_Options);
					return false;
				} else {
					// param2Op2's value must be "page".
					if ("page".equalsIgnoreCase(param2Op2)) {
						pageOutput = true;
						// The paging flag is set before the count is parsed. A parse failure still
						// returns false, so no output is produced.
						return parseNumLines(param1Op2);
					} else {
						// Incorrect options.
						handleInvalidOptions(p_Options);
						return false;
					}
				}
			default:
				// Error case - invalid command.
				handleInvalidOptions(p_Options);
				return false;
			}
		}

		// Nothing to validate. Good to go.
		return true;
	}

	/**
	 * Handles invalid options submitted for the command in the CLI.
	 * 
	 * @param p_Options
	 *            String[] of command options.
	 */
	private void handleInvalidOptions(final String[] p_Options) {
		final StringBuilder errMsg = new StringBuilder(50);

		for (int i = 0; i < p_Options.length; i++) {
			errMsg.append(p_Options[i]);

			if (i + 1 != p_Options.length) {
				errMsg.append(",");
			}
		}

		// Invalid cli command if above conditions are true.
		final String msg = String.format(
				"Invalid options specified for the command. See help for details.",
				errMsg.toString());

		if ((m_log != null) && (m_log.isErrorEnabled())) {
			m_log.error(msg);
		}

		// Prints the message and marks the run as failed. The caller then returns without running
		// the query.
		printOnConsole(msg);
		retValue = " Command failed.";
	}

	/**
	 * Uses the provided lines number string to store the lines to be retrieved
	 * from the UC Database server log. If the provided string is null or empty,
	 * then default value is used.
	 * 
	 * @param numOfLinesStr
	 *            Number of lines to be used for display.
	 * @return true, if number of lines string is valid, false otherwise.
	 */
	private boolean parseNumLines(final String numOfLinesStr) {
		// A null or blank count falls back to 20. A parsed value has no range check, so zero and
		// negative counts are accepted.
		if ((numOfLinesStr == null)
				|| ("".equalsIgnoreCase(numOfLinesStr.trim()))) {
			// Use the default value for number of lines.
			numOfLines = DEFAULT_NUMBER_OF_LINES;
			return true;
		} else {
			// Try to parse the number of lines. Unintended chars will result in
			// a NumberFormatException.
			try {
				// parseInt accepts a leading sign, so "-5" parses. A zero or negative count later
				// prints the header but no log lines.
				numOfLines = Integer.parseInt(numOfLinesStr.trim());
				return true;
			} catch (final NumberFormatException nfe) {
				final String msg = String.format(
						"Invalid number of lines specified. "
								+ "Number of lines = %s", numOfLinesStr);

				if ((m_log != null) && (m_log.isErrorEnabled())) {
					m_log.error(msg, nfe);
				}

				printOnConsole(msg);
				retValue = " Command failed.";
				return false;
			}
		}
	}

	/**
	 * Retrieves the UC Database server log message.
	 * 
	 * @param p_log
	 *            Log object for writing messages to the log file.
	 * @param numOfLines
	 *            Number of lines of output to be displayed.
	 * @return String buffer containing the output text to be displayed on the
	 *         console.
	 * @throws UccxCliException
	 *             Error occurred while retrieving the UC Database server log
	 *             message.
	 * @throws SQLException
	 *             Error retrieving the log file path from the informix
	 *             sysconfig table.
	 * @throws FileNotFoundException
	 *             For log file not found.
	 * @throws IOException
	 *             Error while reading the log file.
	 */
	static StringBuilder getDbServerLogMessage(final Log p_log,
			final int numOfLines) throws UccxCliException, SQLException,
			FileNotFoundException, IOException {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String logFilename = null;
		StringBuilder output;

		try {
			// Create a list of strings to hold the entire log contents.
			final List<String> msgList;

			// Size the list based on the requested number of lines.
			if (numOfLines > 0) {
				// The capacity is only an initial size. The list still grows to hold the whole
				// file, because every line is read before the tail is selected.
				msgList = new ArrayList<String>(numOfLines * 2);
			} else {
				msgList = new ArrayList<String>(40);
			}

			// Log the DB utility messages through the provided logger.
			UccxDbUtils.setLogger(p_log);

			// Get a connection to the sysmaster database.
			conn = UccxDbUtils.getDbConnection(
					"sysmaster", true, true);

			// Get Server message log files path from the sysconfig table.
			ps = conn.prepareStatement(SQL_IFX_LOG_MESSAGE);
			rs = ps.executeQuery();

			// Each matching row's file is read in full and appended to msgList. logFilename keeps
			// the last row's name. With no rows it stays null, and the header shows "null".
			while (rs.next()) {
				// Extract the path and the filename of the message log.
				final String path = rs.getString(1).trim();
				logFilename = getFileName(path);

				BufferedReader reader = null; // Buffered reader object.

				try {
					// Open the message log file using a buffered file reader.
					// This is done to extract the entire file contents into a
					// memory cache.
					reader = new BufferedReader(new FileReader(path));

					// Extract the log contents from the text file.
					String line = reader.readLine();
					// Every line of the file is kept in memory, so memory use grows with the size
					// of the log file.
					while (line != null) {
						msgList.add(line);
						line = reader.readLine();
					}
				} finally {
					// Close the buffered reader object.
					if (reader != null) {
						// The reader is closed even when a read fails. The exception then
						// propagates to the outer finally.
						reader.close();
					}
				}
			}

			output = new StringBuilder(50);

			// Build the output text.
			output.append("Message Log File: ");
			output.append(logFilename);
			output.append(UccxCliConstants.NL);
			output.append(UccxCliConstants.NL);
			output.append("The last ");
			// The header shows the requested count even when the file has fewer lines.
			output.append(numOfLines);
			output.append(" lines of the log file are - ");
			output.append(UccxCliConstants.NL);

			final int size = msgList.size();
			// The loop prints only the last numOfLines entries. For example, size 100 with count
			// 20 prints indexes 80 to 99. Size 10 with count 20 starts at 0 and prints all 10. A
			// count of 0 starts at size and prints nothing.
			for (int i = Math.max(0, size - numOfLines); i < size; i++) {
				// Now extract the message from the saved log contents and
				// append it to the output. If number of lines specified is
				// greater than the number of lines in the log file, then all
				// the lines of the log file will be retrieved and written.
				final String msg = msgList.get(i);
				output.append(msg);
				output.append(UccxCliConstants.NL);
			}

		} finally {
			// Close database resources.
			UccxDbUtils.closeDbResources(conn, ps, rs);
		}

		return output;
	}

	/**
	 * Returns the filename portion of the provided path string.
	 * 
	 * @param path
	 *            The path string for a file.
	 * @return The filename portion alone of the provided path.
	 */

	private static String getFileName(final String path) {
		// Only the last path segment is kept. For example, "/a/b/msg.log" gives "msg.log".
		return new File(path).getName();
	}
}
