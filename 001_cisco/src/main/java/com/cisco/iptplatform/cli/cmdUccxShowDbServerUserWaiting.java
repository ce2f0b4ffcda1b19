/*
 * Lists every session in the sysmaster syssessions table with its session id and six Y/N wait and
 * state flags. executeCmd reads at most one option to choose a console, paged console or file
 * writer, then hands it to writeDbServerUserWaiting. That method runs the query, writes eight
 * headers and one row per session, and closes the writer after the last row. If anything throws,
 * executeCmd reports the error and, in file mode only, closes the writer itself.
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

public class cmdUccxShowDbServerUserWaiting extends AbstractUccxCliCmd
{

	private static final String CLASS_NAME									= "cmdUccxShowDbServerUserWaiting";
    /**
     * Each CASE turns a numeric flag into a letter: 0 gives 'N' and any other value gives 'Y', so
     * is_wlock=1 shows as Y under Lock. Rows are ordered by username.
     */
    private static final String SQL_DB_USER_LIST              = "SELECT username, sid," +
    																													" CASE WHEN is_wlatch=0 THEN 'N' ELSE 'Y' END latch," +
    																													" CASE WHEN is_wlock=0 THEN 'N' ELSE 'Y' END lock," +
    																													" CASE WHEN is_wbuff=0 THEN 'N' ELSE 'Y' END buffer," +
    																													" CASE WHEN is_wckpt=0 THEN 'N' ELSE 'Y' END checkpoint," +
    																													" CASE WHEN is_wtrans=0 THEN 'N' ELSE 'Y' END transaction," +
    																													" CASE WHEN is_incrit=0 THEN 'N' ELSE 'Y' END incritical" +
    																													" FROM syssessions ORDER BY username";
	/**
	 * Sizes the header list for the eight columns that the query returns and each row writes.
	 */
	private static final int OUTPUT_SIZE_8                    = 8;

	/**
	 * Neither flag changes for an argument other than file or page, so a new instance then prints
	 * an unpaged console table.
	 */
	private boolean pageOutput = false;
	private boolean fileOutput = false;

	public cmdUccxShowDbServerUserWaiting()
	{
		super(CLASS_NAME);
	}

    /**
     * Returns the status string and prints it, except on the early return for more than one
     * option, where only the error message is printed.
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
        
    
		// Declared outside the try so the catch block can still close it when the write fails.
		CliOutputWriter writer = null;
		try
		{
			if (this.fileOutput)
				writer = UccxCliUtils.getNewFileWriter("DbServerUserWaiting");
			else
				writer = UccxCliUtils.getConsoleTableWriter(this.pageOutput);;
	
			// The write method returns true whenever it finishes, so failures arrive in the catch
			// block as exceptions.
			boolean success = writeDbServerUserWaiting(writer);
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
			// Needed because writeDbServerUserWaiting closes the writer only after its last row. A
			// failure to close is logged but does not change the result.
			if (this.fileOutput && writer != null)
			{
				try
				{
					writer.close();
				} catch (Exception closeExc)
				{
					if (m_log != null && m_log.isErrorEnabled())
					{
						m_log.error("Internal CLI Error: ", closeExc);
					}
				}
			}
    }
    printOnConsole(retValue);
    return retValue;
  }

	/**
	 * Reads every session row and writes it to the given writer in header order. The writer is
	 * closed here on success, while the finally block releases only the database resources.
	 */
	private boolean writeDbServerUserWaiting(CliOutputWriter writer) throws UccxCliException, SQLException, IOException {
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
      List<String> headers = new ArrayList<String>(OUTPUT_SIZE_8);
      headers.add("Username");
      headers.add("Session Id");
      headers.add("Latch");
      headers.add("Lock");
      headers.add("Buffer");
      headers.add("Checkpoint");
      headers.add("Transaction");
      headers.add("Incritical");
      writer.writeHeaders(headers);

      //Write fields
      while (rs.next())
      {
      	// Each column value is trimmed of surrounding spaces before writing; the six flag columns
      	// come back as Y or N from the CASE expressions.
      	String username = rs.getString("username").trim();
      	String session = rs.getString("sid").trim();
      	String isLatch = rs.getString("latch").trim();
      	String isLock = rs.getString("lock").trim();
      	String isBuffer = rs.getString("buffer").trim();
      	String isCheckpoint = rs.getString("checkpoint").trim();
      	String isTransaction = rs.getString("transaction").trim();
      	String isIncritical = rs.getString("incritical").trim();
      	
      	writer.writeField(' ' + username);
      	writer.writeColumnSeparator();
      	// The session id and all six flags use the writeField overload with 901; only Username
      	// uses the plain form.
      	writer.writeField(' ' + session, 901);
      	writer.writeColumnSeparator();
      	writer.writeField(' ' + isLatch, 901);
      	writer.writeColumnSeparator();
      	writer.writeField(' ' + isLock, 901);
      	writer.writeColumnSeparator();
      	writer.writeField(' ' + isBuffer, 901);
      	writer.writeColumnSeparator();
      	writer.writeField(' ' + isCheckpoint, 901);
      	writer.writeColumnSeparator();
      	writer.writeField(' ' + isTransaction, 901);
      	writer.writeColumnSeparator();
      	writer.writeField(' ' + isIncritical, 901);
      	writer.writeColumnSeparator();
      	// A column separator follows every field, including the last, before the line separator
      	// ends the row.
      	writer.writeLineSeparator();
      }//End while there are more rows

      writer.flush();
      // Closing here, after flush, finishes the output before executeCmd prints the file location.
      writer.close();

    } finally
    {
      UccxDbUtils.closeDbResources(conn, ps, rs);
    }
    return true;
	}
}
