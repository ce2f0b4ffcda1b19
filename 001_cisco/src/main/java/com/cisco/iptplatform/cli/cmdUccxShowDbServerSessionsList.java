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

/**
 * Implementation class for the CLI command that lists the database server sessions.
 * This command will list all the sessions holding locks on the databases 
 * It takes a parameter which tells the command to send the output to a file or console
 */
public class cmdUccxShowDbServerSessionsList extends AbstractUccxCliCmd {
    
    /**
     * The class name used for logging
     */
    private static final String CLASS_NAME = "cmdUccxShowDbServerSessionsList"; 

    
    /**
     * The SQL to retrieve DB Server Sessions List
     * Database
     * Username
     * Session
     * Process Id
     */
    private static final String SQL_DB_SESSIONS_LIST = "SELECT sysdatabases.name AS database, "
            + "syssessions.username AS username, " 
            + "syslocks.owner AS session, "
            + "syssessions.pid AS pid FROM syslocks, sysdatabases, OUTER syssessions "
            + "WHERE syslocks.tabname='sysdatabases' AND syslocks.rowidlk=sysdatabases.rowid AND syslocks.owner=syssessions.sid "
            + "ORDER BY 1";
    
    /**
     * Initial capacity for the four headers; each row below writes four matching fields.
     */
    private static final int OUTPUT_SIZE_4 = 4;
    
    
    /**
     * flag to indicate that the command output is to be paged.
     * Default value is false.
     */
    private boolean pageOutput = false;
    /**
     * flag to indicate that the command output is to be written to a new file.
     * Default value is false.
     */
    private boolean fileOutput = false;
        
    
    
    public cmdUccxShowDbServerSessionsList(){
        super(CLASS_NAME);
    }
    
    
    /**
     * This method is the CLI command handler. 
     * 
     * @param options[] - String list with extra parameters for the command.
     *          This can have either the <b>file</b> or <b>page</b> values.
     *          
     * @return String - the command status message
     */
    public String executeCmd(String[] options)  {
        String retValue = " Command successful.";
        final String logClassAndMethod = CLASS_NAME + "::executeCmd - ";
        
        if (null != m_log && m_log.isDebugEnabled())  {
            StringBuilder buff = new StringBuilder(50);
            buff.append(logClassAndMethod).append(" options={");
            if (null != options)  {
                for (String string : options) {
                    buff.append(string).append(",");
                }
            } else {
                buff.append("null");
            }
            buff.append("}");
            m_log.debug(buff.toString());
        }
          
        
        // Null or empty options keep console output; two or more options fail before any
        // connection is opened, and an unknown single option changes neither flag.
        if (null != options && options.length > 0)  {
            if (options.length > 1)  {
                StringBuilder errMsg = new StringBuilder(50);
                for (int i=0; i < options.length; i++) {
                    errMsg.append(options[i]);
                    if (((i+1) != (options.length))) {
                        errMsg.append(",");
                    }
                }
                String msg = String.format("Invalid options specified for the command. See help for details.", errMsg.toString());
                
                if (null != m_log && m_log.isErrorEnabled()) {
                    m_log.error(msg);
                }
                this.printOnConsole(msg);
                
                // Error condition, so returning
                retValue = " Command failed.";
                return retValue;
            } else {
                // only one option present, check if its a file or a page
                if ("file".equalsIgnoreCase(options[0])) {
                    fileOutput = true;
                    pageOutput = false;
                } else if ("page".equalsIgnoreCase(options[0])){
                    fileOutput = false;
                    pageOutput = true;
                }
            }
        }
        try {

            CliOutputWriter writer = null;
            
            if (fileOutput) {
                writer = UccxCliUtils.getNewFileWriter("DbServerSessionsList");
            } else {
                //Get Writer for page or console
                writer = UccxCliUtils.getConsoleTableWriter(pageOutput);
            }
            
            //Write the DB server sessions list
            boolean success = writeDbServerSessionsList(writer);

            // writeDbServerSessionsList returns true on every normal exit, so failures arrive
            // through the catch block.
            if (success) {
                
                // Return the relative path on the console for the file
                if (fileOutput) {
                    // Only the location is read here, because writeDbServerSessionsList has
                    // already closed the writer.
                    printOnConsole(" Output is in file:"  + UccxCliUtils.getRelativePath(writer.getLocation()));
                    printOnConsole(" ");
                }
                retValue = " Command successful.";
            } else {
                retValue = " Command failed.";
            }
        } catch (Exception exc) {
            //handle the exception
            if (null != m_log && m_log.isErrorEnabled()) {
                m_log.error("Internal CLI Error: ", exc);
            }
            this.printOnConsole(" Internal CLI Error: " + exc.toString());
            retValue = " Command failed.";
        }
        printOnConsole(retValue);
        return retValue;
    }
    
    
    /**
     * This method prints the output for the DB Server sessions list 
     * 
     * @param writer {@link CliOutputWriter} the writer the output is written to
     * @return <b>boolean</b> true on success, false on failure.
     * @throws UccxCliException 
     * @throws SQLException
     * @throws IOException
     */
    private boolean writeDbServerSessionsList(CliOutputWriter writer) throws UccxCliException, SQLException, IOException {
        
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        try {
            // Reads from sysmaster. The OUTER join on syssessions keeps a lock whose owner has no
            // session row, with null username and pid. Only locks on sysdatabases rows are listed,
            // one row per lock, ordered by database name.
            conn = UccxDbUtils.getDbConnection("sysmaster", true, true);
            if (null != m_log && m_log.isDebugEnabled()) {
                m_log.debug("Running DB sessions list SQL - '" + SQL_DB_SESSIONS_LIST + "'");
            }
            ps = conn.prepareStatement(SQL_DB_SESSIONS_LIST);
            
            rs = ps.executeQuery();
            
            List<String> headers = new ArrayList<String> (OUTPUT_SIZE_4);
            
            headers.add("Database");
            headers.add("Username");
            headers.add("Session");
            headers.add("Process Id");
            
            // Write the column headers
            writer.writeHeaders(headers);
            
            
            // Iterate through the resultset for reading the results
            while (rs.next()) {
                
                // Every column is null-checked before trimming because the outer join can return
                // nulls. A null value then prints as " null", since string concatenation turns it
                // into that text.
                String session = rs.getString("session");
                if (null != session) {session = session.trim(); }
                
                String database = rs.getString("database");
                if (null != database) {database = database.trim(); }

                String username = rs.getString("username");
                if (null != username) {username = username.trim(); }
                
                String processId = rs.getString("pid");
                if (null != processId) {processId = processId.trim(); }
                
                //Write the individual fields
                writer.writeField(" " + database);
                writer.writeColumnSeparator();

                writer.writeField(" " + username);
                writer.writeColumnSeparator();

                // Session and process id use the 901 form of writeField, like the numeric columns
                // of the disk command.
                writer.writeField(" " + session, 901);
                writer.writeColumnSeparator();

                writer.writeField(" " + processId, 901);
                writer.writeColumnSeparator();

                //Add a newline for each row
                writer.writeLineSeparator();                
            
            } // while (rs.next()) 
            
            //flush the writer 
            writer.flush();
            
        } finally {
            // The connection, statement and result set are released whether the query succeeds or
            // throws.
            UccxDbUtils.closeDbResources(conn, ps, rs);
            
            //close the writer's resources
            writer.close();
        }
        
        // Reached only after the table is written and the writer closed; failures leave by
        // exception.
        return true;
        
    }


}
