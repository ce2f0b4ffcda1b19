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
 * Implementation class for the CLI command that shows the database server disk usage.
 * This command outputs the database disk space and chunk information related to all databases. 
 * It takes a parameter which tells the command to send the output to a file or console
 */
public class cmdUccxShowDbServerDisk extends AbstractUccxCliCmd {
    
    /**
     * The class name used for logging
     */
    private static final String CLASS_NAME = "cmdUccxShowDbServerDisk"; 

    
    /**
     * Hard-code output size. This 6 is dependent on {@link #SQL_DB_SPACES}
     */
    private static final int OUTPUT_SIZE_6 = 6;
    
    /**
     * The SQL to retrieve DB Spaces information
     * SNo.
     * DB Name
     * Total Size (MB)
     * Used Size (MB)
     * Free Size (MB)
     * Percent Free
     */
    private static final String SQL_DB_SPACES = "SELECT d.dbsnum, " 
            + "name, "
            + "ROUND((SUM(c.chksize * d.pagesize)/1048576), 1) mb_size, "
            + "ROUND(((SUM(c.chksize * d.pagesize) - (SUM(c.nfree * d.pagesize)))/1048576), 1) mb_used, "
            + "ROUND((SUM(c.nfree * d.pagesize)/1048576),1) mb_free, "
            + "TRUNC((SUM(c.nfree))/(SUM(c.chksize))*100,0) percent_free "
            + "FROM sysdbspaces d, syschunks c "
            + "WHERE d.dbsnum=c.dbsnum "
            + "AND d.is_blobspace=0 "
            + "GROUP BY 1,2 "
            + "ORDER BY 1";

    /**
     * The SQL to retrieve DB Chunks information
     * Chunk No.
     * Offset
     * Total Size (MB)
     * Free Size (MB)
     * Filename
     */
    private static final String SQL_DB_CHUNKS = "SELECT chknum, "
            + "offset, "
            + "ROUND(((chksize * c.pagesize)/1048576),1) mb_size, "
            + "ROUND(((nfree * c.pagesize)/1048576),1) mb_free, "
            + "fname "
            + "FROM syschunks c";
    
    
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
    
    
    /**
     * Constructor
     */
    public cmdUccxShowDbServerDisk() {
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
        
        // Debug trace of the raw options. A null array is logged as "null", and every option,
        // including the last, is followed by a comma.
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
          
        
        // Null or empty options keep console output. More than one option fails before any writer
        // or database connection is opened. A single option other than file or page leaves both
        // flags as they already are.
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
                    // The two flags are kept mutually exclusive; fileOutput is tested first when
                    // the writer is chosen.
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
                writer = UccxCliUtils.getNewFileWriter("DbServerDisk");
            } else {
                //Get Writer for page or console
                writer = UccxCliUtils.getConsoleTableWriter(pageOutput);
            }
            
            //Write the total DB Disk usage information
            boolean success = writeDbServerDiskDetails(writer);

            // writeDbServerDiskDetails returns true on every normal exit and reports failures by
            // throwing, which lands in the catch block below.
            if (success) {
                
                // Return the relative path on the console for the file
                if (fileOutput) {
                    // Only file output reports a location, shown as a relative path. The writer
                    // was already closed inside writeDbServerDiskDetails, so only its location is
                    // read here.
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
                // Any exception from writer creation, the queries or the output is logged with its
                // stack trace and shown as its toString. The status printed afterwards is whatever
                // retValue held when the exception was thrown.
                m_log.error("Internal CLI Error: ", exc);
            }
            this.printOnConsole(" Internal CLI Error: " + exc.toString());
            retValue = " Command failed.";
        }
        printOnConsole(retValue);
        return retValue;
    }
    
    
    /**
     * This method prints the output for DB Server Disk information 
     * This information is divided into two parts - DB Spaces and DB Chunks 
     * 
     * @param writer {@link CliOutputWriter} the writer the output is written to
     * @return <b>boolean</b> true on success, false on failure.
     * @throws UccxCliException 
     * @throws SQLException
     * @throws IOException
     */
    public boolean writeDbServerDiskDetails(CliOutputWriter writer) throws UccxCliException, SQLException, IOException {
        
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        try {
            // Both queries read catalog tables of the sysmaster database over this one connection,
            // which the finally block closes.
            conn = UccxDbUtils.getDbConnection("sysmaster", true, true);
            if (null != m_log && m_log.isDebugEnabled()) {
                m_log.debug("Running DB spaces SQL - '" + SQL_DB_SPACES + "'");
            }
            // Sizes are pages times page size, divided by 1048576 (1024 x 1024) to give MB. For
            // example, 51200 pages of 2048 bytes is 104857600 bytes, shown as 100.0. Percent free
            // is cut to a whole number by TRUNC rather than rounded. Blobspaces are left out, and
            // rows are ordered by dbspace number.
            ps = conn.prepareStatement(SQL_DB_SPACES);
            
            rs = ps.executeQuery();
            
            // OUTPUT_SIZE_6 is only the initial capacity; the six headers must stay in step with
            // the six fields written for each row below.
            List<String> headers = new ArrayList<String> (OUTPUT_SIZE_6);
            
            headers.add("SNo.");
            headers.add("Database Name");
            headers.add("Total Size (MB)");
            headers.add("Used Size (MB)");
            headers.add("Free Size (MB)");
            headers.add("Percent Free");
            
            // Write the column headers
            writer.writeHeaders(headers);
            
            // Iterate through the resultset for reading the results
            while (rs.next()) {
                
                // Each value is trimmed without a null check, so every selected column must be
                // non-null for a row to print.
                String sno = rs.getString("dbsnum").trim();
                String name = rs.getString("name").trim();
                String totalSize = rs.getString("mb_size").trim();
                String usedSize = rs.getString("mb_used").trim();
                String freeSize = rs.getString("mb_free").trim();
                String percentFree = rs.getString("percent_free").trim();
                
                //Write the individual fields
                writer.writeField(" " + sno);
                writer.writeColumnSeparator();

                writer.writeField(" " + name);
                writer.writeColumnSeparator();

                // Size and percentage fields pass 901 to writeField; text fields use the
                // one-argument form.
                writer.writeField(" " + totalSize, 901);
                writer.writeColumnSeparator();

                writer.writeField(" " + usedSize, 901);
                writer.writeColumnSeparator();

                writer.writeField(" " + freeSize, 901);
                writer.writeColumnSeparator();

                // The query returns a bare number, so the percent sign is added here.
                writer.writeField(" " + percentFree + "%", 901);
                // A column separator follows every field, including the last, before the line
                // separator ends the row.
                writer.writeColumnSeparator();

                //Add a newline for each row
                writer.writeLineSeparator();                
            
            } // while (rs.next()) 
            
            //flush the writer
            writer.flush();
            
            // Get a different query
            if (null != m_log && m_log.isDebugEnabled()) {
                m_log.debug("Running DB chunks SQL - '" + SQL_DB_CHUNKS + "'");
            }
            // The chunk query runs on the same connection after the dbspace table has been
            // flushed, so the two tables always appear in that order.
            ps = conn.prepareStatement(SQL_DB_CHUNKS);
            
            rs = ps.executeQuery();

            // Five headers for the five chunk fields; the capacity of six is only the initial list
            // size.
            headers = new ArrayList<String> (OUTPUT_SIZE_6);
            
            headers.add("Chunk No.");
            headers.add("Offset");
            headers.add("Total Size (MB)");
            headers.add("Free Size (MB)");
            headers.add("Filename");
            
            // Write the column headers
            writer.writeHeaders(headers);
            
            // Iterate through the resultset for reading the results
            while (rs.next()) {
                
                String sno = rs.getString("chknum").trim();
                // Here name holds the chunk offset, not a name.
                String name = rs.getString("offset").trim();
                String totalSize = rs.getString("mb_size").trim();
                String freeSize = rs.getString("mb_free").trim();
                String filename = rs.getString("fname").trim();
                
                //Write the individual fields
                writer.writeField(" " + sno);
                writer.writeColumnSeparator();

                writer.writeField(" " + name);
                writer.writeColumnSeparator();

                writer.writeField(" " + totalSize, 901);
                writer.writeColumnSeparator();

                writer.writeField(" " + freeSize, 901);
                writer.writeColumnSeparator();

                writer.writeField(" " + filename);
                writer.writeColumnSeparator();

                //Add a newline for each row
                writer.writeLineSeparator();                
            
            } // while (rs.next()) 
            
            //flush the writer 
            writer.flush();
            
            //its resources are closed in the finally block
            
        } finally {
            // The connection, statement and current result set are released on both normal and
            // exceptional exit.
            UccxDbUtils.closeDbResources(conn, ps, rs);
            writer.close();
        }
        
        // Reached only when both tables were written; every failure leaves by exception instead.
        return true;
        
    }

}
