package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.utils.CliOutputWriter;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;
import com.cisco.iptplatform.cli.uccx.utils.UccxDbUtils;

import java.io.File;
import java.sql.SQLException;

/**
 * This class implements the CLI command to dump contents of a table 
 * to a CSV output file.
 */
public class cmdUccxShowDbTableContents extends AbstractUccxCliCmd {
	/** 
	 * Name of the class used in logging.
	 */
	private static final String CLASS_NAME = "cmdUccxShowDbTableContents";

	/**
   * Invokes the super class constructor with class name parameter.
   */
	public cmdUccxShowDbTableContents() {
		super(CLASS_NAME);
	}

	/**
	 * This method is invoked when the command is executed. It performs the
	 * required validation checks and calls the required methods to generate
	 * the CSV output file with data from the table in the mentioned DB.
	 * 
	 * @param pDatabaseName - Name of the database
	 * @param pTable - Name of the table for which records will be dumped into CSV output file
	 * @return Success or failure string
	 */
	public String executeCmd(String pDatabaseName, String pTable) {
		String retValue = " Command successful.";
		String logClassAndMethod = CLASS_NAME + "::executeCmd - ";

		if (m_log != null && m_log.isDebugEnabled()) {
			StringBuilder buff = new StringBuilder(50);
			buff.append(logClassAndMethod);
			buff.append(" with database='");
			buff.append(pDatabaseName);
			buff.append("' and table='");
			buff.append(pTable);
			buff.append("'");
			m_log.debug(buff.toString());
		}

		// Lets first check if valid options were specified on the command line
		if (pDatabaseName == null || pDatabaseName.length() == 0) {
			if (m_log != null && m_log.isErrorEnabled()) {
				m_log.error(logClassAndMethod
						+ "Missing database name = "
						+ pDatabaseName);
			}
			printOnConsole(String.format("Database name is missing.", pDatabaseName));
			retValue = " Command failed.";
		} else if (pTable == null || pTable.length() == 0) {
			if (m_log != null && m_log.isErrorEnabled()) {
				m_log.error(logClassAndMethod + "Missing table name = " + pTable);
			}
			printOnConsole(String.format("Table name is invalid. Name = %s", pTable));
			retValue = " Command failed.";
		} else if (!UccxDbUtils.isValidDbName(pDatabaseName, true)) {
			if (m_log != null && m_log.isErrorEnabled()) {
				m_log.error(logClassAndMethod
						+ "Invalid database name = "
						+ pDatabaseName);
			}
			printOnConsole(String.format("Database name is invalid. Name = %s", pDatabaseName));
			retValue = " Command failed.";
		} else{
				try {
					// The CSV file is named after the table with a "_Contents" suffix.
					CliOutputWriter writer = UccxCliUtils.getNewFileWriter(pTable + "_Contents", "csv");
					// The dump utilities get this command's logger before the dump runs.
					UccxDbUtils.setLogger(m_log);
					boolean noData = UccxDbUtils.generateTableDump(pDatabaseName, pTable, writer, true);
					if (noData) {
						// For an empty table the output file is removed. If the delete fails, the
						// file is deleted when the JVM exits, and the command still reports
						// success.
						File opFile = new File(writer.getLocation());
						if (!opFile.delete())
							opFile.deleteOnExit();

						printOnConsole(" No data in table.");
						printOnConsole(" ");
						printOnConsole(" Command successful.");
					} else {
						printOnConsole(" Output is in file:" + UccxCliUtils.getRelativePath(writer.getLocation()));
						printOnConsole(" ");
						printOnConsole(" Command successful.");
					}

				} catch (SQLException exception) {
					if (m_log != null && m_log.isErrorEnabled()) {
						m_log.error(logClassAndMethod
								+ "SQL Exception while accessing DB.", exception);
					}
					printOnConsole("Internal CLI Error: " + exception.toString());
					retValue = " Command failed.";
				} catch (UccxCliException exception) {
					if (m_log != null && m_log.isErrorEnabled()) {
						m_log.error(logClassAndMethod 
								+ "Exception while accessing DB.", exception);
					}
					printOnConsole(exception.getConsoleMessage());
					retValue = " Command failed.";
				}
		}
		// The success line is printed in the try block above; only the return value is produced
		// here.
		return retValue;
	}
}
