/*
 * Dumps every user table of a named database into its own file, under a new timestamped directory,
 * then prints that directory's relative path. The optional arguments are checked first, and only a
 * single "page" is accepted. The database name is then checked for presence and validity, and only
 * after that is a connection opened. For each table in the user table list, a fresh file writer is
 * created and UccxDbUtils writes the table's rows into it. SQL and CLI exceptions are reported as
 * failures. Once the dump branch is reached, the connection is handed to closeDbResources in every
 * outcome.
 */
package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.utils.CliOutputWriter;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;
import com.cisco.iptplatform.cli.uccx.utils.UccxDbUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * Command used to dump the contents of the database into some file(s). All the user tables in the
 * database are dumped into separate files.
 * 
 */
public class cmdUccxShowDbContents extends AbstractUccxCliCmd {

    /**
     * The class name for logging.
     */
    private static final String CLASS_NAME = "cmdUccxShowDbContents";

    /**
     * The page output flag. This is true if the command is expected to page the output, otherwise
     * it is false.
     */
    private boolean pageOutput = false;

    /**
     * Create the command instance.
     */
    public cmdUccxShowDbContents() {
        super(CLASS_NAME);
    }

    /**
     * Executes the show db contents command.
     * 
     * @param pDatabaseName
     *            The mandatory name of the database whose contents need to be shown.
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

        // for 'page' option
        if (pOptions != null && pOptions.length > 0) {
            if (pOptions.length > 1) {
                StringBuilder errMsg = new StringBuilder(50);
                for (int i = 0; i < pOptions.length; i++) {
                    errMsg.append(pOptions[i]);
                    if (i + 1 != pOptions.length)
                        errMsg.append(",");

                }
                String msg = String
                        .format("Invalid options specified for the command. See help for details.", errMsg.toString());
                if (m_log != null && m_log.isErrorEnabled()) {
                    m_log.error(msg);
                }
                printOnConsole(msg);
                retValue = " Command failed.";
                return retValue;
            } else {
                if (pOptions[0] == null || !"page".equalsIgnoreCase(pOptions[0])) {
                    String msg = String.format("Invalid options specified for the command. See help for details.");
                    if (m_log != null && m_log.isErrorEnabled()) {
                        m_log.error(msg + " Option = " + pOptions[0]);
                    }
                    printOnConsole(msg);
                    retValue = " Command failed.";
                    return retValue;
                } else {
                    pageOutput = true;
                }
            }
        }

        // An empty name is treated the same as null. Only a non-empty name reaches isValidDbName.
        if (pDatabaseName == null || pDatabaseName.length() == 0) {
            if (m_log != null && m_log.isErrorEnabled()) {
                m_log.error(logClassAndMethod + "Missing database name = " + pDatabaseName);
            }
            printOnConsole(String.format("Database name is missing.", pDatabaseName));
            retValue = " Command failed.";
        } else if (!UccxDbUtils.isValidDbName(pDatabaseName, true)) {
            if (m_log != null && m_log.isErrorEnabled()) {
                m_log.error(logClassAndMethod + "Invalid database name = " + pDatabaseName);
            }
            printOnConsole(String.format("Database name is invalid. Name = %s", pDatabaseName));
            retValue = " Command failed.";
        } else {
            // The connection is declared outside the try so that the finally block can reach it.
            // It is still null if getDbConnection throws, and that null is what gets passed to
            // closeDbResources.
            Connection connection = null;
            try {
                printOnConsole(" This operation may take a few minutes to complete. Please wait...");
                connection = UccxDbUtils.getDbConnection(pDatabaseName, true, true);

                List<String> tableList = UccxDbUtils.getDatabaseUserTableList(connection);
                // The logger is set before the loop so that generateTableDump logs through this
                // command's logger.
                UccxDbUtils.setLogger(m_log);
                // A millisecond timestamp keeps each run's files in a separate directory. For
                // example, a table named users ends up at "DbContents_<millis>/users_Contents".
                String dumpId = "DbContents_" + System.currentTimeMillis() + '/';

                // Holds the location of the most recent writer. Each loop pass overwrites it, so
                // it stays null when the table list is empty.
                String dumpFile = null;
                for (String tableName : tableList) {
                    CliOutputWriter writer = UccxCliUtils
                            .getNewFileWriter(dumpId + tableName + "_Contents");
                    // Writer Location used to print the file location.
                    dumpFile = writer.getLocation();
                    UccxDbUtils.generateTableDump(connection, tableName, writer);
                }

                // Null here means the loop ran zero times, so no table files were written, or
                // getLocation itself returned null.
                if (dumpFile == null) {
                    printOnConsole(" Database contents dump could not be generated. See logs for details.");
                    printOnConsole(" ");
                    printOnConsole(" Command failed.");
                    retValue = " Command failed.";
                } else {
                    // The location is cut at its last "/", leaving the run's directory. For
                    // example, ".../DbContents_<millis>/users_Contents" becomes
                    // ".../DbContents_<millis>" before getRelativePath converts it.
                    printOnConsole(" Database contents dump is in directory:"
                            + UccxCliUtils.getRelativePath(dumpFile.substring(0,
                                    dumpFile.lastIndexOf("/"))));
                    printOnConsole(" ");
                    printOnConsole(" Command successful.");
                }
            } catch (SQLException exception) {
                if (m_log != null && m_log.isErrorEnabled()) {
                    m_log.error("SQL Exception while accessing DB.", exception);
                }
                printOnConsole("Internal CLI Error: " + exception.toString());
                retValue = " Command failed.";
            } catch (UccxCliException exception) {
                if (m_log != null && m_log.isErrorEnabled()) {
                    m_log.error(logClassAndMethod + "Exception while accessing DB.", exception);
                }
                printOnConsole(exception.getConsoleMessage());
                retValue = " Command failed.";
            } finally {
                UccxDbUtils.closeDbResources(connection, null, null);
            }
        }

        return retValue;
    }

}
