package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.UccxCliConstants;
import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.utils.CliOutputWriter;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;
import com.cisco.iptplatform.cli.uccx.utils.UccxDbUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class cmdUccxDbRunSp extends AbstractUccxCliCmd {

	/** The class name. */
	private static final String CLASS_NAME = "cmdUccxDbRunSp";

	/** The initial capacity of the parameter lists. */
	private static final int SP_PARAM_SIZE_5 = 5;

	/** The procedure user reported in the debug logs. */
	private static final String PROCEDURE_USER_PREFIX = "informix";

	/** Flag to redirect output to file. */
	private boolean redirectOutputToFile = false;

	/** Flag to page output to console. */
	private boolean pageCommandOutput = false;

	/** The stored procedure. */
	private String m_StoredProcedure = null;

	/** The list of procedure parameters. */
	private final List<String> storedProcParams = new ArrayList<String>(SP_PARAM_SIZE_5);

	/**
	 * Instantiates a new cmd uccx db run procedure command.
	 */
	public cmdUccxDbRunSp() {

		super(CLASS_NAME);
	}

	/**
	 * Executes RunSP command
	 *
	 * @param pDatabaseName the database name
	 * @param pStoredProcedure the stored procedure
	 * @param pParameters the stored procedure parameters
	 * @return String result after executing the command
	 */
	public String executeCmd(String pDatabaseName, String pStoredProcedure, String[] pParameters) {

		String logClassAndMethod = CLASS_NAME + "::executeCmd - ";
		String retValue = " Command successful.";

		// Print debug logs
		if (m_log != null && m_log.isDebugEnabled()) {

			StringBuilder buff = new StringBuilder(50);
			buff.append(logClassAndMethod);
			buff.append("with database = ");
			buff.append(pDatabaseName);
			buff.append(", ProcedureUser = ");
			buff.append(PROCEDURE_USER_PREFIX);
			buff.append(", StoreProcedure = ");
			buff.append(pStoredProcedure);
			buff.append(" Parameters=\"");
			if (pParameters != null) {

				for (String partParams : pParameters) {

					buff.append(partParams);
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
			printOnConsole("Database name is missing.");
			retValue = " Command failed.";
		} else if (pStoredProcedure == null || pStoredProcedure.length() == 0) {

			if (m_log != null && m_log.isErrorEnabled()) {

				m_log.error(logClassAndMethod + "Missing stored procedure name = " + pStoredProcedure);
			}
			printOnConsole("Stored procedure name is missing.");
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

				m_StoredProcedure = pStoredProcedure;

				parseParameters(pParameters);

				if (m_log != null && m_log.isDebugEnabled()) {

					m_log.debug(logClassAndMethod + "Calling stored procedure with database=" + pDatabaseName + ", stored procedure="
							+ m_StoredProcedure + ", stored procedure parameters=" + storedProcParams + ", redirectToFile="
							+ redirectOutputToFile + ", pageOutput=" + pageCommandOutput);
				}

				try {

					// Run the stored procedure and generate results
					runStoredProcedureAndGenerateResults(pDatabaseName, m_StoredProcedure);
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

		printOnConsole("");

		printOnConsole(retValue);

		return retValue;
	}

	/**
	 * This method runs the stored procedure and generates the results. The output will be written to console or file depending on the command
	 * options specified in the command arguments.
	 *
	 * @param pDatabaseName the database name
	 * @param pStoredProcedure the procedure to be executed with its arguments.
	 * @throws UccxCliException the uccx cli exception is thrown when the procedure cannot be executed properly
	 *
	 */
	private void runStoredProcedureAndGenerateResults(String pDatabaseName, String pStoredProcedure) throws UccxCliException {

		Connection conn = null;
		CallableStatement cs = null;
		ResultSet rs = null;
		CliOutputWriter writer = null;

		try {

			conn = UccxDbUtils.getDbConnection(pDatabaseName, true, true);

			// Build the stored procedure query
			StringBuilder formattedStoredProcCall = new StringBuilder(50);
			formattedStoredProcCall.append("call ");
			formattedStoredProcCall.append(pStoredProcedure);
			formattedStoredProcCall.append("(");

			int paramSize = storedProcParams.size();
			for (int idx = 0; idx < paramSize; idx++) {

				formattedStoredProcCall.append("?");
				if (idx != paramSize - 1) {

					formattedStoredProcCall.append(",");
				}
			}
			formattedStoredProcCall.append(")");

			String call = formattedStoredProcCall.toString();

			if (m_log != null && m_log.isDebugEnabled()) {

				m_log.debug("Running the procedure '" + call + '\'');
			}

			// Prepare the stored procedure query and execute Statement
			cs = conn.prepareCall(call);

			// Check number of parameters
			ParameterMetaData pmd = cs.getParameterMetaData();
			int spParamCount = pmd.getParameterCount();

			if (spParamCount != storedProcParams.size()) {
			}

			// Setting procedure parameters
			for (int parameterIndex = 0; parameterIndex < storedProcParams.size(); parameterIndex++) {

				cs.setString(parameterIndex + 1, storedProcParams.get(parameterIndex));

				// Substitute the parameter into the call string used for logging.
				call = call.replaceFirst("\\?", Matcher.quoteReplacement('\'' + storedProcParams.get(parameterIndex) + '\''));
			}

			if (m_log != null && m_log.isDebugEnabled()) {

				m_log.debug("Running the procedure (formatted) '" + call + '\'');
			}

			// Running the Stored Procedure
			if (cs.execute()) {

				rs = cs.getResultSet();
				ResultSetMetaData rsmd = rs.getMetaData();

				int numCols = rsmd.getColumnCount();

				if (numCols < 1) {

					if (m_log != null && m_log.isErrorEnabled()) {

						m_log.error("ResultSet contains no columns");
					}
					throw new UccxCliException("ResultSet contains no columns");
				}

				/* This points to the file/console writer specific to the RunSP command. */

				// redirectToFile should print the output to FileWriter
				if (redirectOutputToFile) {
					writer = UccxCliUtils.getNewFileWriter("RunSp");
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
					printOnConsole(" No records found.");
				} else if (redirectOutputToFile) {
					// Print message with output file name and path.
					printOnConsole(" Output file:" + UccxCliUtils.getRelativePath(writer.getLocation()));
				}
			} else // no result set
			{

				int nRows = cs.getUpdateCount();
				printOnConsole(UccxCliConstants.NL);
				printOnConsole(" " + nRows + " rows updated.");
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

			UccxDbUtils.closeDbResources(conn, cs, rs);
		}
	}

	/**
	 * Parses the parameters. The stored procedure may contain commas in the values specified as arguments. The method takes care of this so
	 * that these values are retained. <b>Note:</b> The code does not take care of parantheses in the stored procedure parameter values. Only
	 * commas are handled.
	 *
	 * @param pParameters the stored procedure and its parameters
	 */
	private void parseParameters(String[] pParameters) {

		String logClassAndMethod = CLASS_NAME + "::parseParameters - ";

		// If the passed parameters is null or empty, reset the options and parameters.
		if (pParameters == null || pParameters.length == 0) {

			// Initialize pageCommandOutput and redirectToFile to false.
			pageCommandOutput = false;
			redirectOutputToFile = false;
			storedProcParams.clear();
		} else {

			pageCommandOutput = false;
			redirectOutputToFile = false;
			storedProcParams.clear();

			List<String> tempParams = new ArrayList<String>(SP_PARAM_SIZE_5);

			// Add the command itself to the list
			tempParams.add(m_StoredProcedure);

			// Split the input parameters on commas, keeping double-quoted values that contain a comma together.
			for (int i = 0; i < pParameters.length; i++) {

				if (pParameters[i] == null) {
					continue;
				}

				// Split the array element using comma
				String[] splits = pParameters[i].split(",");

				for (int j = 0; j < splits.length; j++) {

					if (splits[j].length() == 0) {
						continue;
					}

					// Check number of quotes in the string
					// If the number of quotes is even, then the string
					// contains whole data otherwise take the next value
					if (characterCount(splits[j], '"') % 2 == 1 && j + 1 < splits.length) {
						tempParams.add(new StringBuilder().append(splits[j]).append(',').append(splits[++j]).toString());
					} else {

						tempParams.add(splits[j]);
					}
				}
			}

			// Now check if the last parameter in the list is 'page' or 'file' and handle accordingly.
			int lastIndex = tempParams.size() - 1;
			String lastOption = tempParams.get(lastIndex);

			if ("page".equalsIgnoreCase(lastOption)) {

				pageCommandOutput = true;
				tempParams.remove(lastIndex);

				if (m_log != null && m_log.isDebugEnabled()) {

					m_log.debug(logClassAndMethod + " page option specified");
				}
			} else if ("file".equalsIgnoreCase(lastOption)) {

				redirectOutputToFile = true;
				tempParams.remove(lastIndex);

				if (m_log != null && m_log.isDebugEnabled()) {

					m_log.debug(logClassAndMethod + " file option specified");
				}
			}

			// Reformat the procedure name and parameters..
			// Everything before the first '(' becomes the procedure name.
			// Everything from the '(' on will become part of procedure parameters.
			m_StoredProcedure = "";

			StringBuilder spBuffer = new StringBuilder(50);

			for (int idx = 0; idx < tempParams.size(); idx++) {

				String str = tempParams.get(idx);

				// Find '(' in this string
				int idxOfOpenBrace = str.indexOf('(');

				if (idxOfOpenBrace != -1) {

					spBuffer.append(str.substring(0, idxOfOpenBrace));

					// Modify the tempProcParams list to remove the procedure
					// and keep everything else once a '(' is encountered in the string.
					tempParams.set(idx, str.substring(idxOfOpenBrace));

					break;
				} else {

					spBuffer.append(str);
					tempParams.remove(idx);
					// Decrement idx to find the next '(' in index continuously.
					idx--;
				}
			}

			m_StoredProcedure = spBuffer.toString();

			if (m_log != null && m_log.isDebugEnabled()) {

				m_log.debug(logClassAndMethod + " After procedure reformat stored procedure = " + m_StoredProcedure
						+ " and stored procedure tempParams = " + tempParams);
			}

			// Now build the stored procedure parameters in a loop.
			// This parses the remaining portions of the parameter tokens and forms the procedure
			// arguments taking single quotes into consideration.
			StringBuilder carryOverBuffer = new StringBuilder(50);

			for (int idx = 0; idx < tempParams.size(); idx++) {

				String str = tempParams.get(idx);

				// If it's the first element
				if (idx == 0) {

					// Find '(' in this string
					int idxOfOpenBrace = str.indexOf('(');

					// If a '(' is found remove it from this string.
					if (idxOfOpenBrace != -1) {
						str = str.substring(idxOfOpenBrace + 1);
					}
				}

				// If it's the last element
				if (idx == tempParams.size() - 1) {

					// Find ')' in this string
					int idxOfCloseBrace = str.lastIndexOf(')');

					// If a ')' is found remove it from this string.
					if (idxOfCloseBrace != -1) {
						str = str.substring(0, idxOfCloseBrace);
					}
				}

				if (carryOverBuffer.length() != 0) {

					carryOverBuffer.append(' ');
					carryOverBuffer.append(str);
					str = carryOverBuffer.toString();
					carryOverBuffer.setLength(0);
				}

				boolean complete = false;

				// Find matching single quotes.
				int idxOfSingleQuote = str.indexOf('\'');

				if (idxOfSingleQuote != -1) {

					int nextIdxOfSingleQuote = str.indexOf('\'', idxOfSingleQuote + 1);

					if (nextIdxOfSingleQuote != -1) {

						int len = str.length();
						String remainder = str.substring(nextIdxOfSingleQuote + 1, len);
						str = str.substring(idxOfSingleQuote + 1, nextIdxOfSingleQuote);

						complete = true;

						if (nextIdxOfSingleQuote + 1 == len) {
							carryOverBuffer.setLength(0);
						} else {

							carryOverBuffer.append(remainder);
						}
					} else { // Next single quote not found

						carryOverBuffer.setLength(0);
						carryOverBuffer.append(str);
					}
				} else // No single quote found
				{
					if (carryOverBuffer.length() != 0) {

						carryOverBuffer.append(' ');
						carryOverBuffer.append(str);
					} else {

						complete = true;
					}
				}

				if (complete && str.trim().length() != 0) {

					if (m_log != null && m_log.isDebugEnabled()) {

						m_log.debug(logClassAndMethod + "Adding param..." + str);
					}
					storedProcParams.add(str);
				}
			}

			if (m_log != null && m_log.isDebugEnabled()) {

				m_log.debug(logClassAndMethod + "Stored Procedure Parameters = " + storedProcParams);
			}
		}

		if (m_log != null && m_log.isDebugEnabled()) {

			m_log.debug(logClassAndMethod + " Returning with page option = " + pageCommandOutput + " file option = " + redirectOutputToFile
					+ " storedProcParams = " + storedProcParams);
		}
	}

	/**
	 * Utility function to count the number of occurrences of a character in a string.
	 *
	 * @param str the string
	 * @param x the character to count
	 * @return number of occurrences of char 'x' in the string 'str', or -1 if the string is null or empty
	 */
	private int characterCount(String str, char x) {

		int strLength;
		int count = 0;

		if (str == null || "".equals(str)) {

			count = -1;
		} else {

			strLength = str.length();

			for (int idx = 0; idx < strLength; idx++) {

				if (x == str.charAt(idx)) {

					count++;
				}
			}
		}

		return count;
	}
}
