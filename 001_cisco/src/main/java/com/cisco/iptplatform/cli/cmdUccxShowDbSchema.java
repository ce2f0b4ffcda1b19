/*
 * Writes the schema of a named database to a file. It runs the Informix dbschema utility through
 * the shared executor and copies the trimmed standard output into a file writer. Any option at all
 * is rejected, and then the name is checked for presence and validity before the writer is
 * obtained. The command string is wrapped by generateSudoCommand and run with the environment from
 * getUccxDbEnv, and only a zero exit status counts as success. The final status is printed as well
 * as returned, except when options are rejected, because that path returns early without printing
 * it.
 */
package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.utils.CliOutputWriter;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;
import com.cisco.iptplatform.cli.uccx.utils.UccxDbUtils;

import java.io.IOException;

/**
 * Command used to dump the schema of the database into a file.
 * 
 */
public class cmdUccxShowDbSchema extends AbstractUccxCliCmd {

    /**
     * The class name for logging.
     */
    private static final String CLASS_NAME = "cmdUccxShowDbSchema";

    /**
     * Create the command instance.
     */
    public cmdUccxShowDbSchema() {
        super(CLASS_NAME);
    }

    /**
     * Executes the show db schema command.
     * 
     * @param pDatabaseName
     *            The mandatory name of the database whose schema need to be shown.
     * @param pOptions
     *            The options specified for the command.
     * @return The status of the command.
     */
    public String executeCmd(String pDatabaseName, String[] pOptions) {
        String retValue = " Command successful.";

        final String logClassAndMethod = CLASS_NAME + "::executeCmd - ";
        if (m_log != null && m_log.isDebugEnabled()) {
            StringBuilder buff = new StringBuilder(50);
            buff.append(logClassAndMethod).append(" with database='").append(pDatabaseName);
            buff.append("' and options={");
            if (pOptions != null) {
                for (String string : pOptions) {
                    buff.append(string).append(",");
                }
            } else {
                buff.append("null");
            }

            buff.append("}");
            m_log.debug(buff.toString());
        }

        // Any non-empty option array fails. A null array and a zero-length array both count as no
        // options and move on to the name checks.
        if (pOptions != null && pOptions.length > 0) {
            StringBuilder errMsg = new StringBuilder(50);
            for (int i = 0; i < pOptions.length; i++) {
                errMsg.append(pOptions[i]);
                if (i + 1 != pOptions.length)
                    errMsg.append(",");
            }
            String msg = String.format("Invalid options specified for the command. See help for details.",
                    errMsg.toString());
            if (m_log != null && m_log.isErrorEnabled()) {
                m_log.error(msg);
            }
            printOnConsole(msg);
            retValue = " Command failed.";
            return retValue;
        } else {
            // An empty name is treated the same as null. Only a non-empty name is passed to
            // isValidDbName.
            if (pDatabaseName == null || pDatabaseName.length() == 0) {
                if (m_log != null && m_log.isErrorEnabled()) {
                    m_log
                            .error(logClassAndMethod + "Missing database name = " + pDatabaseName);
                }
                printOnConsole(String.format("Database name is missing.",
                        pDatabaseName));
                retValue = " Command failed.";
            } else{
                if (!UccxDbUtils.isValidDbName(pDatabaseName, true)) {
                    if (m_log != null && m_log.isErrorEnabled()) {
                        m_log.error(logClassAndMethod + "Invalid database name = "
                                + pDatabaseName);
                    }
                    printOnConsole(String.format("Database name is invalid. Name = %s",
                            pDatabaseName));
                    retValue = " Command failed.";
                } else {
                    try {
                        printOnConsole(" This operation may take a few minutes to complete. Please wait...");
                        // The writer for "<name>_Schema" is obtained before the utility runs, so
                        // it exists even when dbschema fails. The inner finally closes it whether
                        // the run succeeds, fails or throws.
                        CliOutputWriter writer = UccxCliUtils.getNewFileWriter(pDatabaseName + "_Schema");
                        try {
    
                        // The validated name fills the %s. For example, a database named mydb
                        // gives ".../dbschema -ss -d mydb".
                        String cmd = String.format("/usr/local/cm/db/informix/bin/dbschema -ss -d %s", pDatabaseName);
                        String[] envVars = UccxDbUtils.getUccxDbEnv();
                        // The environment is logged one entry per line, with "," lines in between.
                        // Debug logging shows the plain utility command, and the info block below
                        // shows the same environment again after the command has been wrapped.
                        if (m_log != null && m_log.isDebugEnabled()) {
                            m_log.debug("Running command - '" + cmd + "' with env={");
                            for (String string : envVars) {
                                m_log.debug(string);
                                m_log.debug(",");
                            }
                            m_log.debug("}");
                        }
    
                        // The wrapping happens after the debug log and before the info log, so
                        // each log level records a different form of the command.
                        cmd = UccxDbUtils.generateSudoCommand(cmd);
    
                        if (m_log != null && m_log.isInfoEnabled()) {
                            m_log.info("Running command - '" + cmd + "' with env={");
                            for (String string : envVars) {
                                m_log.info(string);
                                m_log.info(",");
                            }
                            m_log.info("}");
                        }
    
                        // Execute the db schema command
                        m_Exec.exec(cmd, envVars);
                        // Only a return value of 0 is treated as success. In that case the whole
                        // trimmed output is written as a single field, and the file's relative
                        // path is printed.
                        if (m_Exec.getReturnValue() == 0) {
                            String op = m_Exec.getOutput().trim();
                            writer.writeField(op);
                            if (m_log != null && m_log.isInfoEnabled()) {
                                m_log.info(logClassAndMethod
                                        + "dbschema command completed successfully.");
                            }
                            printOnConsole(" ");
                            printOnConsole(" Output is in file:"
                                    + UccxCliUtils.getRelativePath(writer.getLocation()));
                            printOnConsole(" ");
                            retValue = " Command successful.";
                        } else {
                            // On a non-zero status nothing is written to the file. Both standard
                            // output and standard error are trimmed and logged, and the console
                            // shows only a generic error.
                            String op = m_Exec.getOutput().trim();
                            String err = m_Exec.getError().trim();
                            if (m_log != null && m_log.isErrorEnabled()) {
                                m_log.error(logClassAndMethod + "dbschema command failed."
                                        + " With output=" + op + " and error=" + err);
                            }
                            printOnConsole(" ");
                            printOnConsole(" Internal CLI Error:  while running dbschema command.");
                            printOnConsole(" ");
                            retValue = " Command failed.";
                        }
                        } finally {
                            writer.close();
                        }
                    } catch (IOException exception) {
                        if (m_log != null && m_log.isErrorEnabled()) {
                            m_log.error(logClassAndMethod + "Exception while accessing DB env.",
                                    exception);
                        }
    
                        printOnConsole("Internal CLI Error: "
                                + exception.toString());
                        retValue = " Command failed.";
                    } catch (UccxCliException exception) {
                        if (m_log != null && m_log.isErrorEnabled()) {
                            m_log.error(logClassAndMethod + "Exception while accessing DB.",
                                    exception);
                        }
    
                        printOnConsole(exception.getConsoleMessage());
                        retValue = " Command failed.";
                    }
                }
            }
        }

        // This is reached by every name-check outcome and by both exit-status branches, so the
        // user always sees the final status line. The rejected-option path returns before this
        // point.
        printOnConsole(retValue);
        return retValue;
    }

}
