package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.UccxCliConstants;
import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.utils.CliOutputWriter;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;
import com.cisco.iptplatform.cli.uccx.utils.UccxDbUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class cmdUccxDbRunSql extends AbstractUccxCliCmd {

	private static final String CLASS_NAME = "cmdUccxDbRunSql";

	/** Constants. */
	private static final String FILE_PREFIX = "RunSql";

	private static final String SQL_DROP = "drop";
	private static final String SQL_DELETE = "delete";
	private static final String SQL_UPDATE = "update";
	private static final String SQL_INSERT = "insert";

	/** Flag to page output to console. */
	private boolean pageCommandOutput = false;

	/** Flag to redirect output to file. */
	private boolean redirectOutputToFile = false;

	/**
	 * Instantiates a new cmd uccx db run sql command.
	 */
	public cmdUccxDbRunSql() {
		super(CLASS_NAME);
	}

	/**
	 * Executes RunSql command.
	 *
	 * @param pDatabaseName the database name
	 * @param pSql the query to be executed
	 * @return String result after executing the command
	 */
	public String executeCmd(String pDatabaseName, String[] pSql) {

		String retValue = " Command successful.";
		String logClassAndMethod = CLASS_NAME + "::executeCmd - ";

		// Print debug logs
		if (m_log != null && m_log.isDebugEnabled()) {

			StringBuilder buff = new StringBuilder(50);
			buff.append(logClassAndMethod);
			buff.append("with database = ");
			buff.append(pDatabaseName);
			buff.append(" SQL=\"");
			if (pSql != null) {

				for (String partSql : pSql) {

					buff.append(partSql);
					buff.append(" ");
				}
			} else {

				buff.append("null");
			}
			buff.append("\"");
			m_log.debug(buff.toString());
		}

		// Check if the database name is valid
		if (pDatabaseName == null || pDatabaseName.length() == 0) {

			if (m_log != null && m_log.isErrorEnabled()) {

				m_log.error(logClassAndMethod + "Missing database name = " + pDatabaseName);
			}
			printOnConsole(String.format("Database name is missing.", pDatabaseName));
			retValue = " Command failed.";
		} else if (pSql == null || pSql.length <= 1) {

			StringBuilder buff = new StringBuilder(50);
			buff.append(logClassAndMethod);
			buff.append("Missing SQL = ");
			if (pSql == null) {
				buff.append("null");
			} else if (pSql.length == 0) {
				buff.append("{}");
			} else {
				buff.append(pSql[0]);
			}

			if (m_log != null && m_log.isErrorEnabled()) {

				m_log.error(buff);
			}
			printOnConsole("SQL is missing.");
			retValue = " Command failed.";
		} else {

			UccxDbUtils.setLogger(m_log);

			if (!UccxDbUtils.isValidDbName(pDatabaseName, true)) {

				if (m_log != null && m_log.isErrorEnabled()) {

					m_log.error(logClassAndMethod + "Invalid database name = " + pDatabaseName);
				}
				printOnConsole(String.format("Database name is invalid. Name = %s", pDatabaseName));
				retValue = " Command failed.";
			} else {

				// Build the sql
				String sql = "";

				// Check if the specified multiple parameters are valid.
				if ("page".equalsIgnoreCase(pSql[pSql.length - 1])) {

					pageCommandOutput = true;

					if (m_log != null && m_log.isDebugEnabled()) {

						m_log.debug(logClassAndMethod + "Building SQL with array.length()=" + pSql.length
								+ ", startIndex=0, endIndex=" + (pSql.length - 1));
					}

					sql = buildSqlStatement(pSql, 0, (pSql.length - 1));
				} else if ("file".equalsIgnoreCase(pSql[pSql.length - 1])) {

					redirectOutputToFile = true;

					if (m_log != null && m_log.isDebugEnabled()) {

						m_log.debug(logClassAndMethod + "Building SQL with array.length()=" + pSql.length
								+ ", startIndex=0, endIndex=" + (pSql.length - 1));
					}

					sql = buildSqlStatement(pSql, 0, (pSql.length - 1));
				} else {

					if (m_log != null && m_log.isDebugEnabled()) {

						m_log.debug(logClassAndMethod + "Building SQL with array.length()=" + pSql.length
								+ ", startIndex=0, endIndex=" + (pSql.length));
					}

					sql = buildSqlStatement(pSql, 0, pSql.length);
				}

				if (m_log != null && m_log.isDebugEnabled()) {
					m_log.debug(logClassAndMethod + "Generated SQL=\'" + sql + '\'');
				}

				// Validate the sql
				if (!isSqlAllowed(sql)) {

					if (m_log != null && m_log.isErrorEnabled()) {

						m_log.error(logClassAndMethod + "SQL is not allowed = " + sql);
					}
					printOnConsole(String.format("SQL is invalid or not allowed. SQL = %s", sql));
					retValue = " Command failed.";
				} else {

					try {

						// Run the query and generate results
						runQueryAndGenerateResults(pDatabaseName, sql);
						retValue = " Command successful.";
					} catch (UccxCliException exception) {

						if (m_log != null && m_log.isErrorEnabled()) {

							m_log.error(logClassAndMethod + "Exception while accessing DB.", exception);
						}
						printOnConsole(exception.getConsoleMessage());
						retValue = " Command failed.";
					}
				}
			}
		}

		printOnConsole("");

		printOnConsole(retValue);

		return retValue;
	}

	/**
	 * Validates this sql. Statements starting with "insert", "update", "delete" or "drop" are rejected, as are such statements
	 * following a ';', optionally after whitespace.
	 *
	 * @param pSql the sql to be executed
	 * @return true, if accepted else false
	 */
	private boolean isSqlAllowed(String pSql) {

		boolean retValue = true;
		String toLower = pSql.toLowerCase();

		// reject the SQL, if it starts with insert | update |delete | drop
		// as it may modify the database
		if (toLower.startsWith(SQL_INSERT) || toLower.startsWith(SQL_UPDATE) || toLower.startsWith(SQL_DELETE) || toLower.startsWith(SQL_DROP)) {
			return false;
		}

		// Track whether the current position is inside single or double quotes.
		boolean openSingleQuotes = false;
		boolean openDoubleQuotes = false;

		for (int idx = 0; idx < toLower.length(); idx++) {

			char[] stringAsArr = pSql.toCharArray();
			char c = stringAsArr[idx];

			if (c == '\'') {

				if (openSingleQuotes) {

					openSingleQuotes = false;
				} else {

					openSingleQuotes = true;
				}
			} else if (c == '"') {

				if (openDoubleQuotes) {

					openDoubleQuotes = false;
				} else {

					openDoubleQuotes = true;
				}
			} else if (c == ';') {

				String rest = toLower.substring(idx + 1).trim();
				if (rest.startsWith(SQL_INSERT) || rest.startsWith(SQL_UPDATE) || rest.startsWith(SQL_DELETE)
						|| rest.startsWith(SQL_DROP)) {

					if (!openSingleQuotes) {

						return false;
					}
					if (!openDoubleQuotes) {

						return false;
					}
				}
			}
		}

		return retValue;
	}

	/**
	 * Runs the query on the specified database and generated the results on console or file based on the specified options.
	 *
	 * @param pDatabaseName the database name
	 * @param pSql the sql to be executed
	 * @throws UccxCliException the uccx cli exception is thrown when the query cannot be executed successfully
	 */
	private void runQueryAndGenerateResults(String pDatabaseName, String pSql) throws UccxCliException {

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		CliOutputWriter writer = null;

		try {

			conn = UccxDbUtils.getDbConnection(pDatabaseName, true, true);

			// Prepare the sql query and execute Statement
			ps = conn.prepareStatement(pSql);

			// Running the query
			if (ps.execute()) {

				rs = ps.getResultSet();

				// Checking if there is any result returned by the query.
				if (rs == null) {

					printOnConsole("ResultSet is null.");
				} else {

					ResultSetMetaData rsmd;

					rsmd = rs.getMetaData();

					int numCols = rsmd.getColumnCount();

					if (numCols < 1) {

						m_log.error("ResultSet contains no columns");
						throw new UccxCliException("ResultSet contains no columns");
					}

					/* This points to the file/console writer specific to the RunSQL command. */

					// redirectToFile should be written to FileWriter
					if (redirectOutputToFile) {

						writer = UccxCliUtils.getNewFileWriter(FILE_PREFIX);
					} else {

						writer = UccxCliUtils.getConsoleWriter(pageCommandOutput);
					}

					// Collect the column headers.
					List<String> headers = new ArrayList<String>(numCols);
					for (int j = 1; j <= numCols; j++) {
						headers.add(rsmd.getColumnLabel(j));
					}

					// Print the column headers to the writer.
					writer.writeHeaders(headers);

					// Iterate through the result set and print each row record.
					int rowCount = 0;
					while (rs.next()) {

						rowCount++;

						/* Uses the above metadata to fetch and print the values of respective columns only. */
						for (int j = 1; j <= numCols; j++) {

							// Write the data column to the writer.
							writer.writeField(rs.getString(j));

							// Write column separator if this not the last column.
							if (j != numCols) {
								writer.writeColumnSeparator();
							}
						}

						// Write a new line to the writer.
						writer.writeLineSeparator();
					}

					// Flush and close the writer.
					writer.flush();
					writer.close();

					// If no rows were printed print a No records message.
					if (rowCount == 0) {
						printOnConsole("No records found");
					}

					if (redirectOutputToFile) {
						printOnConsole("File = " + UccxCliUtils.getRelativePath(writer.getLocation()));
					}
				}
			} else // no result set
			{

				int nRows = ps.getUpdateCount();

				printOnConsole(UccxCliConstants.NL);
				printOnConsole("Rows: " + nRows);
				printOnConsole(UccxCliConstants.NL);
			}
		} catch (SQLException exception) {

			if (writer != null) {
				writer.close();
			}
			if (m_log != null && m_log.isErrorEnabled()) {

				m_log.error("SQL Exception while accessing DB.", exception);
			}
			throw new UccxCliException(exception, "Internal CLI Error: " + exception.toString());
		} finally {

			UccxDbUtils.closeDbResources(conn, ps, rs);
		}
	}

	/**
	 * Builds the sql statement from the command parameters in array.
	 *
	 * @param pSql the parameters
	 * @param startIndex the index to build sql statement
	 * @param endIndex the index up to which to build sql statement.
	 * @return the query
	 */
	private String buildSqlStatement(String[] pSql, int startIndex, int endIndex) {

		if (pSql == null || pSql.length == 0) {

			return "";
		}

		if (startIndex < 0 || endIndex > pSql.length) {

			throw new ArrayIndexOutOfBoundsException("Illegal indexes startIndex=" + startIndex + ", endIndex=" + endIndex
					+ " and array.length()=" + pSql.length);
		}

		StringBuilder sqlBuff = new StringBuilder(50);

		for (int i = startIndex; i < endIndex; i++) {
			sqlBuff.append(pSql[i]);
			if (i != endIndex - 1) {
				sqlBuff.append(" ");
			}
		}

		return sqlBuff.toString();
	}
}
