package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.utils.CliOutputWriter;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;
import com.cisco.iptplatform.cli.uccx.utils.UccxDbUtils;

import java.util.List;

/**
 * Implementation class for the CLI command that shows a single database server session.
 * This command runs the Informix onstat utility for the given session id.
 * It takes a second parameter which tells the command to send the output to a file or to page 
 */
public class cmdUccxShowDbServerSession extends AbstractUccxCliCmd {

    /**
     * The class name used for logging
     */
    private static final String CLASS_NAME = "cmdUccxShowDbServerSession";
    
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


    public cmdUccxShowDbServerSession(){
        super(CLASS_NAME);
    }
    
    
    /**
     * This method is the CLI command handler. 
     * 
     * @param sessionId - the session Id to show. 
     * 
     * @param options[] - String list with extra parameters for the command.
     *          This can have either the <b>file</b> or <b>page</b> values.
     *          
     * @return String - the command status message
     */
    public String executeCmd(String sessionId, String[]  options)  {
        
        String retValue = " Command successful.";
        final String logClassAndMethod = CLASS_NAME + "::executeCmd - ";
        
        if (null != m_log && m_log.isDebugEnabled())  {
            StringBuilder buff = new StringBuilder(50);
            buff.append(logClassAndMethod).append(" sessionId=").append(sessionId).
                append(" options={");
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

                
        //validate the session id
        if ((null == sessionId) || ("".equalsIgnoreCase(sessionId))) {
            // A null or empty id fails before options are parsed or any writer is opened. Ids that
            // pass here are still checked against the live session list below.
            String msg = String.format("Invalid session id specified. Session Id = %s", sessionId);
            if (null != m_log && m_log.isErrorEnabled()) {
                m_log.error(msg);
            }
            this.printOnConsole(msg);
            
            // Error condition, so returning
            retValue = " Command failed.";
            return retValue;            
        }
        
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
                    // Same single-option rules as the other show commands: file wins over page
                    // when the writer is chosen, and an unknown option changes nothing.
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
            
            //set the logger to db utils
            UccxDbUtils.setLogger(m_log);
            
            //get all the sessions from informix
            List<String> sessionsIds = UccxDbUtils.getAllSessionIds();
            
            // The id must equal one returned by getAllSessionIds exactly, so " 42" does not match
            // "42". Only ids that pass this check are put into the onstat command line below.
            if (!sessionsIds.contains(sessionId)) {
                String msg = String.format("Invalid session id specified. Session Id = %s", sessionId);
                if (null != m_log && m_log.isErrorEnabled()) {
                    m_log.error(msg);
                }
                this.printOnConsole(msg);
                
                // Error condition, so returning
                retValue = " Command failed.";
                return retValue;                            
                
            }
            
            if (fileOutput) {
                // This command uses the same file name as the all-sessions command.
                writer = UccxCliUtils.getNewFileWriter("DbServerSessionsAll");
            } else {
                // Page output is also treated like console
                writer = UccxCliUtils.getConsoleWriter(pageOutput);
            }
            
            // generate the CLI command to run, wrapping it with 'sudo'
            String cmd = UccxDbUtils.generateSudoCommand(String.format("/usr/local/cm/db/informix/bin/onstat -g ses %s", sessionId));
            
            // The onstat output goes straight to the writer; a false result means the utility run
            // failed.
            boolean result = UccxDbUtils.runOnstatUtility(cmd, writer, m_Exec);
            
            if (result) {
                if (fileOutput) {
                    printOnConsole(" Output is in file:"  + UccxCliUtils.getRelativePath(writer.getLocation()));
                    printOnConsole(" ");
                }
                retValue = " Command successful.";
            } 
            else 
            {
                // The error text is written into the output itself, so a file run records why it
                // stopped.
                writer.writeField("Internal CLI Error:  while running Informix utility.");
                retValue = " Command failed.";
            }
            
            // Flush and close happen on both result paths, after any error text has been written.
            writer.flush();
                       
        } catch (Exception exc) {
            //handle the exception
            if (null != m_log && m_log.isErrorEnabled()) {
                m_log.error("Internal CLI Error: ", exc);
            }
            this.printOnConsole(" Internal CLI Error: " + exc.toString());
            retValue = " Command failed.";
        } finally {
            if (null != writer) {
                try {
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

}
