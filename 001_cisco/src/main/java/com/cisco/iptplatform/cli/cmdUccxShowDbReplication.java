package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.utils.CliOutputWriter;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;
import com.cisco.iptplatform.cli.uccx.utils.UccxDbUtils;

import java.io.IOException;

/**
 * Command used to dump the contents of the replication information of the database.
 * 
 */
public class cmdUccxShowDbReplication extends AbstractUccxCliCmd {

    private static final String SERVERS = "servers";

    private static final String TABLES = "tables";

    /**
     * Prefix for the output file name in file mode. The type is appended as given, e.g.
     * "DbReplication" + "servers" gives "DbReplicationservers".
     */
    private static final String DB_REPLICATION = "DbReplication";

    /**
     * The class name for logging.
     */
    private static final String CLASS_NAME = "cmdUccxShowDbReplication";

    /**
     * The page output flag. This is true if the command is expected to page the output, otherwise
     * it is false.
     */
    private boolean pageCommandOutput = false;

    /**
     * The flag to redirect the command output to a file. The default value is false.
     */
    private boolean redirectOutputToFile = false;

    /**
     * Create the command instance.
     */
    public cmdUccxShowDbReplication() {
        super(CLASS_NAME);
    }

    /**
     * Executes the show db replication command.
     * 
     * @param p_Type
     *            The type of replication. This could be tables or servers.
     * @param p_Options
     *            The options specified for the command.
     * @return The status of the command.
     */
    public String executeCmd(String p_Type, String[] p_Options) {
        String retValue = " Command successful.";
        final String logClassAndMethod = CLASS_NAME + "::executeCmd - ";
        if (m_log != null && m_log.isDebugEnabled()) {
            StringBuilder buff = new StringBuilder(50);
            buff.append(logClassAndMethod).append(" entering with - ").append(p_Type);
            buff.append(", options - ");

            if (p_Options != null) {
                for (String opt : p_Options) {
                    buff.append(opt).append(',');
                }
            } else {
                buff.append("null");
            }

            m_log.debug(buff.toString());
        }
        // validate type option
        if (p_Type == null || !(TABLES.equalsIgnoreCase(p_Type) || SERVERS.equalsIgnoreCase(p_Type))) {
            String msg = String.format("Invalid replication option specified. Option = %s", p_Type);
            if (m_log != null && m_log.isErrorEnabled()) {
                m_log.error(msg);
            }
            printOnConsole(msg);
            printOnConsole(" Command failed.");
            retValue = " Command failed.";
            return retValue;
        }

        // checks number of options and their validity
        if (p_Options != null) {
            if (p_Options.length != 1) {
                if (m_log != null && m_log.isErrorEnabled()) {
                    m_log.error(logClassAndMethod + "Invalid options specified for the command. See help for details.");
                }
                printOnConsole("Invalid options specified for the command. See help for details.");
                printOnConsole(" Command failed.");
                retValue = " Command failed.";
                return retValue;
            } else {
                if ("page".equalsIgnoreCase(p_Options[0])) {
                    pageCommandOutput = true;
                    if (m_log != null && m_log.isDebugEnabled()) {
                        m_log.debug(logClassAndMethod + " Page option = " + pageCommandOutput);
                    }
                } else if ("file".equalsIgnoreCase(p_Options[0])) {
                    redirectOutputToFile = true;
                    if (m_log != null && m_log.isDebugEnabled()) {
                        m_log.debug(logClassAndMethod + " File option = " + redirectOutputToFile);
                    }
                } else {
                    if (m_log != null && m_log.isErrorEnabled()) {
                        m_log.error(logClassAndMethod + "Invalid options specified for the command. See help for details."
                                + p_Options[0]);
                    }
                    printOnConsole("Invalid options specified for the command. See help for details.");
                    printOnConsole(" Command failed.");
                    retValue = " Command failed.";
                    return retValue;
                }
            }
        }

        try {
            CliOutputWriter writer;
            if (redirectOutputToFile) {
                // The raw type string becomes part of the file name, so its case is kept, e.g.
                // "Tables" gives "DbReplicationTables".
                writer = UccxCliUtils.getNewFileWriter(DB_REPLICATION + p_Type);
            } else {
                // The paging flag only applies to the console writer. With the file option it has
                // no effect.
                writer = UccxCliUtils.getConsoleWriter(pageCommandOutput);
            }

            // Progress messages go straight to the console, not through the writer. They therefore
            // appear on screen even when output goes to a file.
            printOnConsole(" This operation may take a few minutes to complete. Please wait...");
            printOnConsole("");
            // The logger is handed to the utility class before runCdrUtility is called.
            UccxDbUtils.setLogger(m_log);
            try {

            // cdr list repl
            if (TABLES.equalsIgnoreCase(p_Type)) {
                boolean result = UccxDbUtils.runCdrUtility("/usr/local/cm/db/informix/bin/cdr list repl", writer,
                        m_Exec);
                // Flushed before printResult, so the utility output is written out before the
                // status lines and the file location are shown.
                writer.flush();
                printResult(writer, result);
                if (!result) retValue = " Command failed.";
            } else if (SERVERS.equalsIgnoreCase(p_Type)) {
                // cdr list server
                boolean result = UccxDbUtils.runCdrUtility("/usr/local/cm/db/informix/bin/cdr list server", writer,
                        m_Exec);
                writer.flush();
                printResult(writer, result);
                if (!result) retValue = " Command failed.";
            }
            
            } finally {
                writer.close();
            }

        } catch (IOException exception) {
            if (m_log != null && m_log.isErrorEnabled()) {
                m_log.error(logClassAndMethod + "Exception while accessing DB env.", exception);
            }

            printOnConsole("Internal CLI Error: " + exception.toString());
            retValue = " Command failed.";
        } catch (UccxCliException exception) {
            if (m_log != null && m_log.isErrorEnabled()) {
                m_log.error(logClassAndMethod + exception.toString(), exception);
            }
            printOnConsole("Internal CLI Error: " + exception.getConsoleMessage());
            retValue = " Command failed.";
        }

        return retValue;
    }

    /**
     * Reports the outcome of the cdr utility on the console. The file location is printed only in
     * file mode. executeCmd sets its failure status itself.
     */
    private void printResult(CliOutputWriter writer, boolean result) {
        if (result) {
            if (redirectOutputToFile)
                printOnConsole(" Output is in file:"
                        + UccxCliUtils.getRelativePath(writer.getLocation()));
            printOnConsole("");
            printOnConsole(" Command successful.");
        } else {
            printOnConsole("Internal CLI Error:  while running Informix utility.");
        }
    }

}
