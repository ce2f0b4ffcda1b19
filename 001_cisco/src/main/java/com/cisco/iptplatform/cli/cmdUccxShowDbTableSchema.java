/*
 * Prints the column names and type names of one database table to the console, optionally paged.
 * executeCmd accepts at most one option, where "page" turns on paging, then checks that a database
 * name and a table name were given and that the database name passes UccxDbUtils.isValidDbName.
 * Only after those checks does it open a connection and a console writer and pass both to
 * generateTableSchema. That method resolves the table name through JDBC metadata, reads the column
 * metadata from a one-row query and writes one line per column. executeCmd owns the connection,
 * while generateTableSchema closes its own statement and result set. The two methods share the
 * retValue field.
 */
package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.utils.CliOutputWriter;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;
import com.cisco.iptplatform.cli.uccx.utils.UccxDbUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class cmdUccxShowDbTableSchema extends AbstractUccxCliCmd{
	/*
	 CLASS AND METHOD STRINGS
	 */
	private static final String CLASS_NAME = "cmdUccxShowDbTableSchema";
	/**
	 * Stays false unless the single option is "page"; it is passed to
	 * UccxCliUtils.getConsoleWriter and reset at the start of every call.
	 */
	private boolean pageOutput = false;
	/**
	 * Kept as a field so handleInvalidTableName, reached from inside generateTableSchema, can mark
	 * the command failed without throwing; executeCmd resets it each call, so a failure from one
	 * call does not carry into the next.
	 */
	private String retValue = " Command successful.";

	/**
	 * Constructor
	 */
	public cmdUccxShowDbTableSchema() {
		super(CLASS_NAME);
	}

	public String executeCmd(String pDatabaseName,String pTable,String[] pOptions){
		retValue = " Command successful.";
		pageOutput = false;
		String logClassAndMethod = CLASS_NAME+"::executeCmd - ";
		// With options {"page"} the trace ends in "options={page,}", because a comma follows every
		// option.
		if(m_log != null && m_log.isDebugEnabled())
		{

			StringBuilder buff = new StringBuilder(50);
			buff.append(CLASS_NAME+"::executeCmd - ");
			buff.append(" with database='");
			buff.append(pDatabaseName);
			buff.append(", table='");
			buff.append(pTable);
			buff.append("' and options={");
			if(pOptions != null){
				for(String string : pOptions){
					buff.append(string);
					buff.append(",");
				}
			}
			else
			{
				buff.append("null");
			}
			buff.append("}");

			m_log.debug(buff.toString());
		}

		// Parse options
		if(pOptions != null && pOptions.length > 0){
			// Two or more options are rejected outright; this path returns before the final status
			// print, so only the error message reaches the console.
			if(pOptions.length > 1){
				StringBuilder errMsg = new StringBuilder(50);
				for(int i=0;i<pOptions.length;i++){
					errMsg.append(pOptions[i]);
					if (i+1 != pOptions.length){
						errMsg.append(",");
					}
				}
				String msg = String.format("Invalid options specified for the command. See help for details.",errMsg.toString());
				if(m_log != null && m_log.isErrorEnabled()){
					m_log.error(msg);
				}
				printOnConsole(msg);
				retValue = " Command failed.";
				return retValue;
			}
			else if(pOptions[0] != null){
				if("page".equalsIgnoreCase(pOptions[0])){
					pageOutput = true;
				}
			}
		}
		UccxDbUtils.setLogger(m_log);

		if(!(pDatabaseName != null && pDatabaseName.length()!= 0)){
			if(m_log != null && m_log.isErrorEnabled())
			{
				m_log.error(CLASS_NAME+"::executeCmd - Missing database name = " + pDatabaseName);
			}
			printOnConsole(String.format("Database name is missing.", pDatabaseName));
			retValue = " Command failed.";
		}
		else
		{
			if(!(pTable != null && pTable.length()!= 0)){
				if(m_log != null && m_log.isErrorEnabled())
				{
					m_log.error(CLASS_NAME+"::executeCmd - Missing table name = " + pTable);
				}
				printOnConsole(String.format("Table name is invalid. Name = %s", pTable));
				retValue = " Command failed.";
			}
			else if(!UccxDbUtils.isValidDbName(pDatabaseName, true)){
				if(m_log != null && m_log.isErrorEnabled())
				{
					m_log.error(CLASS_NAME+"::executeCmd - Invalid database name = " + pDatabaseName);
				}
				printOnConsole(String.format("Database name is invalid. Name = %s", pDatabaseName));
				retValue = " Command failed.";
			}
			else
			{
				Connection connection = null;
				try {
					// Make DB connection
					connection = UccxDbUtils.getDbConnection(pDatabaseName, true, true);
					CliOutputWriter writer = UccxCliUtils.getConsoleWriter(pageOutput);
					// An unknown table does not throw out of this call; generateTableSchema sets
					// retValue to failure itself.
					generateTableSchema(pDatabaseName, connection,pTable,writer);
				} catch (SQLException exception) {


					if(m_log != null && m_log.isErrorEnabled())
					{
						m_log.error("SQL Exception while accessing DB.",exception);
					}
					printOnConsole("Internal CLI Error: " + exception.toString());
					retValue = " Command failed.";
				} catch (UccxCliException exception) {


					if(m_log != null && m_log.isErrorEnabled())
					{
						m_log.error(CLASS_NAME+"::executeCmd - Exception while accessing DB.",exception);
					}
					printOnConsole(exception.getConsoleMessage());
					retValue = " Command failed.";
				} catch (IOException exception) {


					if(m_log != null && m_log.isErrorEnabled())
					{
						m_log.error("IO Exception while accessing DB.",exception);
					}
					printOnConsole("Internal CLI Error: " + exception.toString());
					retValue = " Command failed.";
				} finally{
					// Closes the connection on every path once it was attempted; the statement and
					// result set are closed inside generateTableSchema.
					UccxDbUtils.closeDbResources(connection, null, null);
				}
			}
		}
		// Reached on every path except the rejected-options return, so the console always ends
		// with the success or failure line.
		printOnConsole(retValue);
		return retValue;
	}


	/**
	 * Logs, tells the user and sets the shared retValue, which executeCmd prints later.
	 */
	private void handleInvalidTableName(String pTable){
		String logClassAndMethod = CLASS_NAME+"::handleInvalidTableName - ";
		if(m_log != null && m_log.isErrorEnabled())
		{
			m_log.error(CLASS_NAME+"::handleInvalidTableName - Invalid table name = " + pTable);
		}
		printOnConsole(String.format("Table name is invalid. Name = %s", pTable));
		retValue = " Command failed.";
	}

	/**
	 * Resolves the stored table name, queries one row only to obtain column metadata, and writes "
	 * name (type)" per column; SQL errors other than -206 propagate to executeCmd.
	 */
	private void generateTableSchema(String pDatabaseName, Connection conn, String pTable, CliOutputWriter writer)
			throws UccxCliException, SQLException, IOException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			// The name formatted into the query is always one the driver listed, never the raw
			// argument; null means no table matched.
			String tableName = findTableName(conn, pTable);
			if(tableName == null){
				handleInvalidTableName(pTable);
				return;
			}
			// Fetch a single row to read the table's column metadata
			String sql   = String.format("SELECT FIRST 1 * FROM %s;", tableName);
			if (m_log != null && m_log.isDebugEnabled()) {
				m_log.debug("Running sql - '"+sql+'\'');
			}
			ps = conn.prepareStatement(sql);
			rs = ps.executeQuery();
			// Print out the results
			writer.writeField("List of columns in table '" + pTable + "' in database '"+ pDatabaseName + "' is - ");
			writer.writeLineSeparator();

			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();

			// JDBC columns are 1-based; for a table with three columns i runs 1, 2, 3 and writes
			// three lines.
			for(int i=1; i <= columnCount; i++){
				writer.writeField(' ' + rsmd.getColumnName(i));
				writer.writeField(" (" + rsmd.getColumnTypeName(i)+ ')');
				writer.writeLineSeparator();
			}
			writer.flush();
			writer.close();
		}catch(SQLException exception){
			if(m_log != null && m_log.isErrorEnabled()){
				m_log.error("SQL Exception while accessing DB.",exception);
			}
			// -206: table not found in the database
			if(exception.getErrorCode() == -206){
				// Reported like an unresolved name, so executeCmd sees a normal return and prints
				// the failure status from retValue.
				handleInvalidTableName(pTable);
			}else{
				throw exception;
			}
		}finally{
			UccxDbUtils.closeDbResources(null, ps, rs);
		}
	}

	/**
	 * Scans every table the driver reports (any catalog, schema or type), comparing trimmed names
	 * case-insensitively; the first match wins. For example " Agent " matches a stored "agent "
	 * and returns "agent".
	 */
	private static String findTableName(Connection conn, String pTable) throws SQLException {
		String wanted = pTable.trim();
		ResultSet tables = conn.getMetaData().getTables(null, null, "%", null);
		try{
			while(tables.next()){
				String name = tables.getString("TABLE_NAME");
				if(name != null && name.trim().equalsIgnoreCase(wanted)){
					return name.trim();
				}
			}
		}finally{
			// Closes the metadata result set even when a match returns early.
			tables.close();
		}
		return null;
	}

}
