package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.utils.CliOutputWriter;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;
import com.cisco.iptplatform.cli.uccx.utils.UccxDbUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

/**
 * Implementation class for the CLI command that shows all database server sessions.
 * This command runs the Informix onstat utility for every database session.
 * It takes a parameter which tells the command to send the output to a file or console
 */
public class cmdUccxShowDbServerSessionsAll extends AbstractUccxCliCmd {
    

    /**
     * The class name used for logging
     */
    private static final String CLASS_NAME = "cmdUccxShowDbServerSessionsAll";
    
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


    public cmdUccxShowDbServerSessionsAll(){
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
          
        
        // Null or empty options keep console output; two or more options fail before any writer is
        // opened.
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
        CliOutputWriter writer = null;
        try {
            
            if (fileOutput) {
                // Shares its file name with the single-session command.
                writer = UccxCliUtils.getNewFileWriter("DbServerSessionsAll");
            } else {
                // Page output is also treated like console
                writer = UccxCliUtils.getConsoleWriter(pageOutput);
            }
            
            // Get the db server sessions for all
            boolean success = writeDbServerSessionsAll(writer);

            // The writer is flushed and closed before success is checked. Sessions already written
            // and the error text therefore stay in the output even on failure, and only the
            // location is read afterwards.
            writer.flush();
            writer.close();

            // writeDbServerSessionsAll returns false only when an onstat run fails; other failures
            // arrive as exceptions in the catch block.
            if (success) {
                if (fileOutput) {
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
            if (null != writer) {
                try {
                    writer.flush();
                    writer.close();
                } catch (Exception closeExc) {
                    if (null != m_log && m_log.isErrorEnabled()) {
                        m_log.error("Internal CLI Error: ", closeExc);
                    }
                }
            }
        }
        printOnConsole(retValue);
        return retValue;
    }
    
    /**
     * This method prints the output for DB Server sessions information 
     * by running the onstat utility for each session of the informix server
     * 
     * @param writer {@link CliOutputWriter} the writer the output is written to
     * @return <b>boolean</b> true on success, false on failure.
     * @throws UccxCliException 
     * @throws SQLException
     * @throws IOException
     */
    private boolean writeDbServerSessionsAll(CliOutputWriter writer) 
            throws UccxCliException, SQLException, IOException {

        
        // set the logger
        UccxDbUtils.setLogger(m_log);
        //get all the sessions from informix
        List<String> sessionsIds = UccxDbUtils.getAllSessionIds();
        //Session Id
        for (String sessionId : sessionsIds) {
            // generate the CLI command to run, wrapping it with 'sudo'
            String cmd = UccxDbUtils.generateSudoCommand(String.format("/usr/local/cm/db/informix/bin/onstat -g ses %s", sessionId));
            
            // One onstat run per session id, in list order, all into the same writer. An empty
            // list writes nothing and still reports success.
            boolean result = UccxDbUtils.runOnstatUtility(cmd, writer, m_Exec);

            if (!result) {
                writer.writeField("Internal CLI Error:  while running Informix utility.");
                // Stops at the first failing session, so later sessions are not queried.
                return false;
            }
        }
        
        return true;
    }




}
