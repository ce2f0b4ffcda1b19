package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.utils.CliOutputWriter;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;
import com.cisco.iptplatform.cli.uccx.utils.UccxDbUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * This class is used by the CLI to get the list of tables in 
 * a given database.
 * 
 */
public class cmdUccxShowDbTableList extends AbstractUccxCliCmd {

	/** 
	 * Name of the class used in logging.
	 */
	private static final String CLASS_NAME = "cmdUccxShowDbTableList";
	
	/**
	 * Only ever set to true, by a "page" option; nothing in this class clears it.
	 */
	private boolean pageOutput = false;

	/**
   * Invokes the super class constructor with class name parameter.
   */
	public cmdUccxShowDbTableList() {
		super(CLASS_NAME);
	}

	/**
	 * This method is invoked when the show table list command with database name is invoked. 
	 * It performs the required validation checks and calls the required methods to get the
	 * list of tables in the database.
	 * 
	 * @param pDatabaseName - Name of the database
	 * @param pOptions - Optional arguments passed in
	 * @return Success or failure string
	 */
	public String executeCmd(String pDatabaseName, String[] pOptions) {
		String retValue = " Command successful.";
		String logClassAndMethod = CLASS_NAME + "::executeCmd - ";
		if (m_log != null && m_log.isDebugEnabled()) {
			StringBuilder buff = new StringBuilder(50);
			buff.append(logClassAndMethod);
			buff.append(" with database='");
			buff.append(pDatabaseName);
			buff.append("' and options={");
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

		// Lets first check if valid options were specified on the command line
		if (pOptions != null && pOptions.length > 0) {
			// only 1 argument is expected for this command
			if (pOptions.length > 1) {
				// Print an error message if more than one argument was
				// specified.
				StringBuilder errMsg = new StringBuilder(50);
				for (int i = 0; i < pOptions.length; i++) {
					errMsg.append(pOptions[i]);
					if ((i + 1) != pOptions.length) {
						errMsg.append(",");
					}
				}

				//Log and print error message
				String msg = String.format("Invalid options specified for the command. See help for details.", errMsg.toString());
				if (m_log != null && m_log.isErrorEnabled()) {
					m_log.error(msg);
				}
				printOnConsole(msg);
				retValue = " Command failed.";

				//Command failed. Lets return from here
				return retValue;
			}

			/*
			 * there is a valid argument lets check for options
			 */
			if ("page".equalsIgnoreCase(pOptions[0])) {
				this.pageOutput = true;
			}

		}//End if check for valid options 

		// An empty name fails before isValidDbName is consulted.
		if (pDatabaseName == null || pDatabaseName.length() == 0) {
			if (m_log != null && m_log.isErrorEnabled()) {
				m_log.error(logClassAndMethod
						+ "Missing database name = "
						+ pDatabaseName);
			}
			printOnConsole(String.format("Database name is missing.", pDatabaseName));
			retValue = " Command failed.";
		} else if (!UccxDbUtils.isValidDbName(pDatabaseName, true)) {
			if (m_log != null && m_log.isErrorEnabled()) {
				m_log.error(logClassAndMethod
						+ "Invalid database name = "
						+ pDatabaseName);
			}
			printOnConsole(String.format("Database name is invalid. Name = %s",
					pDatabaseName));
			retValue = " Command failed.";
		} else {
			try {
				// Output here always goes to the console, paged when "page" was given.
				CliOutputWriter writer = UccxCliUtils.getConsoleWriter(this.pageOutput);
				// Passing true lets sysmaster itself be listed.
				generateTableList(pDatabaseName, writer, true);
			} catch (SQLException exception) {
				if (m_log != null && m_log.isErrorEnabled()) {
					m_log.error("SQL Exception while accessing DB.", exception);
				}
				printOnConsole("Internal CLI Error: " + exception.toString());
				retValue = " Command failed.";
			} catch (UccxCliException exception) {
				if (m_log != null && m_log.isErrorEnabled()) {
					m_log.error(logClassAndMethod
							+ "Exception while accessing DB.",
							exception);
				}
				printOnConsole(exception.getConsoleMessage());
				retValue = " Command failed.";
			}
		}
		return retValue;
	}

	/**
	 * This method retrieves the table list from database and writes
	 * the output to the given writer.
	 *  
	 * @param pDatabaseName - Name of the database 
	 * @param writer - Writer object which will be used to write output to console or file
	 * @param allowSysmaster - Flag passed on when obtaining the DB connection to allow the sysmaster database
	 * @throws SQLException - Database access exceptions
	 * @throws UccxCliException - Thrown when the DB connection or table list cannot be obtained
	 */
	private void generateTableList(String pDatabaseName, CliOutputWriter writer, boolean allowSysmaster) 
		throws UccxCliException, SQLException {

		Connection conn = null;

		try {
			//Get the connection to the DB
			conn = UccxDbUtils.getDbConnection(pDatabaseName, true, allowSysmaster);
			//Obtain the list of user tables from the DB
			List<String> tables = UccxDbUtils.getDatabaseUserTableList(conn);

			//Output Header
			writer.writeField("List of tables in database '" + pDatabaseName + "'  is - ");
			writer.writeLineSeparator();
			for (String val: tables) {
				writer.writeField(' ' + val);
				writer.writeLineSeparator();
			}
			// The writer is closed before the success line, and the success line is printed here
			// rather than by executeCmd.
			writer.flush();
			writer.close();

			//Output Footer
			printOnConsole(" Command successful.");
		} finally {
			// No statement or result set is opened in this method, so only the connection is
			// passed.
			UccxDbUtils.closeDbResources(conn, null, null);
		}
	}
}
