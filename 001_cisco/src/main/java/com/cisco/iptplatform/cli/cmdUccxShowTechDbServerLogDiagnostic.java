package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.utils.CliOutputWriter;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;
import com.cisco.iptplatform.cli.uccx.utils.UccxDbUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.logging.Log;

/**
 * Definition for command class that handles "show tech dbserverlogdiagnostic"
 * CLI command.
 */
public class cmdUccxShowTechDbServerLogDiagnostic extends AbstractUccxCliCmd {
	/** Class Name constant. */
	@SuppressWarnings("unused")
	private static final String CLASS_NAME = "cmdUccxShowTechDbServerLogDiagnostic";

	/** Inner DB column name. */
	private static final String CF_EFFECTIVE = "cf_effective";

	/** SQL query to get Informix log diagnostic files path. */
	private static final String SQL_IFX_LOG_DIAGNOSTIC = "select "
			+ CF_EFFECTIVE + " from sysconfig where cf_name = 'DUMPDIR'";

	/**
	 * Default constructor.
	 */
	public cmdUccxShowTechDbServerLogDiagnostic() {
		super(CLASS_NAME);
	}

	/**
	 * Implementation of executeCmd() for the DB server log diagnostic command.
	 * 
	 * @return Success/Failure string indicating the success/failure of the
	 *         command operation.
	 */
	public String executeCmd() {
		// Default result; only the return of generateServerLogDiagnosticOutput or the catch below
		// replaces it.
		String retValue = " Command successful.";
		final String logClassAndMethod = CLASS_NAME + "::executeCmd - ";

		if ((m_log != null) && (m_log.isDebugEnabled())) {
			m_log.debug(logClassAndMethod + " entering.");
		}

		// The wait notice is printed before the database is queried, so the user sees it before
		// any delay.
		printOnConsole(" This operation may take a few minutes to complete. Please wait...");
		printOnConsole("");

		try {
			// Log the DB utility messages through this command's logger.
			UccxDbUtils.setLogger(m_log);

			// Generate the required output to the console writer.
			final CliOutputWriter writer = UccxCliUtils
					.getConsoleWriter(false);

			try {
				retValue = generateServerLogDiagnosticOutput(m_log, writer);
			} finally {
				// Flush the buffered contents of the console writer.
				writer.flush();

				// Close the writer object.
				writer.close();
			}
		} catch (final Exception exception) {
			// Any failure here, including the SQL and connection errors thrown by the helper, ends
			// as " Command failed." and is not rethrown.
			m_log.error(
					"Exception while trying to access the diagnostic logs.",
					exception);
			printOnConsole("Internal CLI Error: " + exception.toString());
			retValue = " Command failed.";
		}

		// The status line is printed on every path, so the console output always ends with the
		// result.
		printOnConsole(retValue);
		return retValue;
	}

	/**
	 * Generates the required output for the DB server log diagnostic command.
	 * The output is written to the provided console writer object.
	 * 
	 * @param m_log
	 *            Log object for logging messages.
	 * @param writer
	 *            Writer object to write output to.
	 * @return Success/Failure string indicating the success/failure of the
	 *         command operation.
	 * @throws SQLException
	 *             Error while retrieving the log file path
	 * @throws UccxCliException
	 *             Error while getting the database connection.
	 */
	static String generateServerLogDiagnosticOutput(final Log m_log,
			final CliOutputWriter writer) throws SQLException,
			UccxCliException {
		final String logClassAndMethod = CLASS_NAME + "::generateOutput - ";
		String retValue = " Command successful.";

		// Check for null writer object.
		if (writer == null) {
			// A null writer fails before any database connection is opened, so nothing needs
			// closing.
			if ((m_log != null) && (m_log.isErrorEnabled())) {
				m_log.error(logClassAndMethod + " writer is null.");
			}

			retValue = " Command failed.";
			return retValue;
		}

		// getLogDirectory takes over this connection and closes it, so it must not be used after
		// that call.
		final Connection conn = UccxDbUtils.getDbConnection(
				"sysmaster", true, true);

		// Get Server diagnostic files path from the sysconfig table.
		final File logDir = new File(
				getLogDirectory(conn));

		if ((m_log != null) && (m_log.isDebugEnabled())) {
			m_log.debug(" Path = " + logDir);
		}

		// Get list of files from the directory.
		final String[] logFiles = logDir.list();

		if ((m_log != null) && (m_log.isDebugEnabled())) {
			m_log.debug(" LogFiles array = " + logFiles);
		}

		// File.list returns null when the path is not a readable directory, which counts as
		// failure. An empty directory is a success with a "no logs" message.
		if (logFiles != null) {
			if (logFiles.length == 0) {
				// No files.
				writer.writeField("No diagnostic logs were found for the UC "
						+ "database server.");
				writer.writeLineSeparator();
				retValue = " Command successful.";
			} else {
				writer.writeField("The following diagnostic logs are "
						+ "available for the UC database server.");
				writer.writeLineSeparator();

				// Entries are printed as plain names after a fixed "core/" prefix, not after the
				// queried path. For example, entry "af.1" prints as " core/af.1". The listing is
				// not recursive and its order is whatever File.list returns.
				for (int i = 0; i < logFiles.length; i++) {
					writer.writeField(String.format(
							" %s/%s", "core",
							logFiles[i]));
					writer.writeLineSeparator();
				}

				// An extra blank line ends the listing.
				writer.writeLineSeparator();
				retValue = " Command successful.";
			}
		} else {
			if ((m_log != null) && (m_log.isErrorEnabled())) {
				m_log.error(logClassAndMethod
						+ " logFiles array is null. So the file path is "
						+ "invalid.");
			}

			retValue = " Command failed.";
		}
		return retValue;
	}

	/**
	 * Retrieves the Informix log diagnostic files path from the informix
	 * sysconfig table.
	 * 
	 * @param conn
	 *            Database connection for connecting to the database.
	 * @return The Informix log diagnostic files path.
	 * @throws SQLException
	 *             Error occurred while retrieving the Informix diagnostic files
	 *             directory.
	 */
	private static String getLogDirectory(final Connection conn)
			throws SQLException {
		// Each row's trimmed value is followed by "/". For example, "/x/dump " becomes "/x/dump/".
		// If several rows match, their values are concatenated.
		final StringBuilder path = new StringBuilder(50);
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = conn.prepareStatement(SQL_IFX_LOG_DIAGNOSTIC);
			rs = ps.executeQuery();

			while (rs.next()) {
				path.append(rs.getString(CF_EFFECTIVE).trim());
				path.append("/");
			}
		} finally {
			// This also closes the connection passed in by the caller.
			UccxDbUtils.closeDbResources(conn, ps, rs);
		}

		return path.toString();
	}
}
