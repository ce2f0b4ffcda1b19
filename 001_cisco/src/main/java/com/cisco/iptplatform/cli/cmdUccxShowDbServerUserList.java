/*
 * Lists the sessions that hold locks on database entries in the sysmaster catalog, with each
 * session's user and process id. executeCmd reads at most one option to choose a console, paged
 * console or file writer. It then passes that writer to writeDbServerUserList, which runs the
 * query, writes a header row and one row per lock, and closes both the writer and the database
 * resources. The two output flags are instance fields that executeCmd sets and then reads later in
 * the same call.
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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class cmdUccxShowDbServerUserList extends AbstractUccxCliCmd
{

	private static final String CLASS_NAME									= "cmdUccxShowDbServerUserList";
    /**
     * Joins syslocks to sysdatabases on the locked row id, so each row is a lock held on a
     * database entry. The OUTER join keeps locks whose owner has no matching syssessions row,
     * which leaves username and pid null, and ORDER BY 1 sorts by the owning session.
     */
    private static final String SQL_DB_USER_LIST              = "SELECT syslocks.owner AS session, sysdatabases.name AS database," +
    																													" syssessions.username AS username, syssessions.pid AS pid" +
    																													" FROM syslocks, sysdatabases, OUTER syssessions" +
    																													" WHERE syslocks.tabname='sysdatabases'" +
    																													" AND syslocks.rowidlk=sysdatabases.rowid" +
    																													" AND syslocks.owner=syssessions.sid ORDER BY 1";
	private static final int OUTPUT_SIZE_4                    = 4;

	/**
	 * An argument other than file or page changes neither flag, so a fresh instance falls back to
	 * the unpaged console table.
	 */
	private boolean pageOutput = false;
	private boolean fileOutput = false;

	public cmdUccxShowDbServerUserList()
	{
		super(CLASS_NAME);
	}

    /**
     * Returns the status string it also prints. The early return for too many options prints only
     * the error message, not the status line.
     */
    public String executeCmd(String[] options)
    {
		String retValue = " Command successful.";
		String logClassAndMethod = CLASS_NAME + "::executeCmd - ";

		if (m_log != null && m_log.isDebugEnabled())
		{
			StringBuilder buff = new StringBuilder(50);
			buff.append(logClassAndMethod);
			buff.append(" options={");
			if (options != null)
			{
				for (String string : options)
				{
					buff.append(string);
					buff.append(",");
				}
			} else
			{
				buff.append("null");
			}
			buff.append("}");
			m_log.debug(buff.toString());
		}


		//Lets first check if valid options were specified on the command line 
		if (options != null && options.length > 0)
    {
	    //Only 1 argument is expected for this command
	    if (options.length > 1)
	    {
	    	//Print an error message if more than one argument was specified.
	      StringBuilder errMsg = new StringBuilder(50);
	      for (int i=0; i<options.length; i++)
	      {
	        errMsg.append(options[i]);
	        if ((i+1) == options.length)
	          ;//No comma for last option
	        else
	          errMsg.append(",");
	      }
	      
	      //Log and print error message
				String msg = String.format("Invalid options specified for the command. See help for details.", errMsg.toString());
				if (m_log != null && m_log.isErrorEnabled())
				{
					m_log.error(msg);
				}
				printOnConsole(msg);
				retValue = " Command failed.";
				
				//Command failed. Lets return from here
				return retValue;	      
	    }

	    /*
      * There is a valid argument. Lets check for options
      */

     if ("file".equalsIgnoreCase(options[0])) {
        this.fileOutput = true;
        this.pageOutput = false;
     } else if ("page".equalsIgnoreCase(options[0])) {
        this.fileOutput = false;
        this.pageOutput = true;
     }     
    }//End if check for options
        
    
		try
		{
			CliOutputWriter writer;
			// File mode writes to a new file named from DbServerUserList; otherwise a console
			// table writer is used, paged when pageOutput is set.
			if (this.fileOutput)
				writer = UccxCliUtils.getNewFileWriter("DbServerUserList");
			else
				writer = UccxCliUtils.getConsoleTableWriter(this.pageOutput);;
	
			// writeDbServerUserList returns true whenever it completes, so any failure reaches the
			// catch block below as an exception.
			boolean success = writeDbServerUserList(writer);
			if (success)
			{
				if (this.fileOutput)
				{
					printOnConsole(" Output is in file:" + UccxCliUtils.getRelativePath(writer.getLocation()));
					printOnConsole(" ");
				}
				retValue = " Command successful.";
			} else
			{
				retValue = " Command failed.";
			}
		} catch (Exception exc)
		{
      //Some other internal error.
			if (m_log != null && m_log.isErrorEnabled())
			{
				m_log.error("Internal CLI Error: ", exc);
			}
			printOnConsole(" Internal CLI Error: " + exc.toString());
			retValue = " Command failed.";
    }
    // Both the success path and the caught-exception path print the status here and return it to
    // the caller.
    printOnConsole(retValue);
    return retValue;
  }

	private boolean writeDbServerUserList(CliOutputWriter writer) throws UccxCliException, SQLException, IOException {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
    {
			//Get DB Connection
      conn = UccxDbUtils.getDbConnection("sysmaster", true, true);

      if (m_log != null && m_log.isDebugEnabled())
			{
				m_log.debug("Running DB user list SQL - '" + SQL_DB_USER_LIST + "'");
			}

      ps = conn.prepareStatement(SQL_DB_USER_LIST);
      rs = ps.executeQuery();

      //WriteHeaders
      List<String> headers = new ArrayList<String>(OUTPUT_SIZE_4);
      headers.add("Database");
      headers.add("Username");
      headers.add("Session");
      headers.add("Process Id");      
      writer.writeHeaders(headers);

      //Write fields
      while (rs.next())
      {
      	// The null checks are needed because the outer join can yield rows with no session data;
      	// trimming removes surrounding spaces from the catalog values.
      	String database = rs.getString("database");
      	if (database != null)
      		database = database.trim();
      	
      	String username = rs.getString("username");
      	if (username != null)
      		username = username.trim();

      	String session = rs.getString("session");
      	if (session != null)
      		session = session.trim();

      	String processId = rs.getString("pid");
      	if (processId != null)
      		processId = processId.trim();
      	      	
      	// Each value gets a leading space, and a null value becomes the text null, so a lock with
      	// no session row shows " null" under Username and Process Id.
      	writer.writeField(' ' + database);
      	writer.writeColumnSeparator();
      	writer.writeField(' ' + username);
      	writer.writeColumnSeparator();
      	// Session and Process Id go through the writeField overload with the extra argument 901,
      	// unlike the two text columns.
      	writer.writeField(' ' + session, 901);
      	writer.writeColumnSeparator();
      	writer.writeField(' ' + processId, 901);
      	writer.writeColumnSeparator();
      	writer.writeLineSeparator();
      }//End while there are more rows
      // The writer is closed in finally, so the file is complete before executeCmd prints its location.
      writer.flush();
    } finally
    {
      try
      {
        writer.close();
      } finally
      {
        // The nested finally releases the connection, statement and result set even when closing
        // the writer throws.
        UccxDbUtils.closeDbResources(conn, ps, rs);
      }
    }
    return true;
	}	
}
