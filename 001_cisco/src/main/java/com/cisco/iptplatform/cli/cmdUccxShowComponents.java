/*
 * Lists the names of the trace components found in the configuration. The command takes the config
 * accessor, reads the system trace settings and prints one indented line for each component, then
 * returns a success or failure status string. Only UccxCliException is caught: it is logged in
 * full, and its console message is printed.
 */
package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.ConfigAccessor;
import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.trace.ComponentTraces;
import com.cisco.iptplatform.cli.uccx.trace.SystemTraces;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;

import java.util.List;

/**
 * Command to show the various trace components.
 * 
 */
public class cmdUccxShowComponents extends AbstractUccxCliCmd {

    /**
     * The class name for logging.
     */
    private static final String CLASS_NAME = "cmdUccxShowComponents";

    /**
     * Creates the show components command instance.
     */
    public cmdUccxShowComponents() {
        super(CLASS_NAME);
    }

    /**
     * Executes the show components command.
     * 
     * @return The return status of the command.
     */
    public String executeCmd() {
        String retValue = " Command successful.";
        final String logClassAndMethod = CLASS_NAME + "::executeCmd - ";
        if (m_log != null && m_log.isDebugEnabled()) {
            StringBuilder buff = new StringBuilder(50);
            buff.append(logClassAndMethod).append(" entering.");
            m_log.debug(buff.toString());
        }

        try {
            ConfigAccessor configAccessor = UccxCliUtils.getConfigAccessor();

            // The boolean argument is passed through as written. The returned SystemTraces
            // supplies the settings for every component, but only the names are printed here.
            SystemTraces systemTraces = configAccessor.getSystemTraces(true);
            List<ComponentTraces> traces = systemTraces.getAllComponentTraces();

            if (m_log != null && m_log.isInfoEnabled()) {
                m_log.info(logClassAndMethod + "Trace settings=" + traces);
            }

            printOnConsole("Various UCCX components are as follows - ");
            printOnConsole(" ");
            for (ComponentTraces componentTraces : traces) {
                // Adding a char to a String concatenates, so each name is printed with one leading
                // space. For example, a component named X is printed as " X".
                printOnConsole(' ' + componentTraces.getComponentName());
            }

            retValue = " Command successful.";
        } catch (UccxCliException exception) {
            if (m_log != null && m_log.isErrorEnabled()) {
                m_log.error("Internal CLI Error: ", exception);
            }

            // The user sees only the console message. The full exception and stack trace go to the
            // error log.
            printOnConsole("Internal CLI Error: " + exception.getConsoleMessage());
            retValue = " Command failed.";
        }
        return retValue;
    }

}
