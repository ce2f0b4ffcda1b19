/*
 * Implements a CLI command that restores default trace settings and saves them to configuration.
 * The number of options picks the scope: none or a single null option resets the whole system, one
 * option resets a component, and two reset one module of a component. Each scope uses its own
 * restore helper. The helper first calls restoreDefaultTraces on the trace object, then store() on
 * the accessor, and prints a message for whichever step fails. Like the set command, it refuses to
 * run while an archive is in progress.
 */
package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.ConfigAccessor;
import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.trace.ComponentTraces;
import com.cisco.iptplatform.cli.uccx.trace.Components;
import com.cisco.iptplatform.cli.uccx.trace.ModuleTraces;
import com.cisco.iptplatform.cli.uccx.trace.SystemTraces;
import com.cisco.iptplatform.cli.uccx.utils.TraceUtil;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;

public class cmdUccxSetTraceDefaults extends AbstractUccxCliCmd {

    private static final String CLASS_NAME = "cmdUccxSetTraceDefaults";

    public cmdUccxSetTraceDefaults() {
        super(CLASS_NAME);
    }

    /**
     * Returns " Command successful." or " Command failed." and prints the outcome. Options are
     * positional: pOptions[0] is a component name and pOptions[1] a module name.
     */
    public String executeCmd(String[] pOptions) {
        String retValue = " Command successful.";
        final String logClassAndMethod = CLASS_NAME + "::executeCmd - ";

        if (m_log != null && m_log.isDebugEnabled()) {
            StringBuilder buff = new StringBuilder(50);
            buff.append(logClassAndMethod);
            buff.append(" entering method.");
            if (pOptions != null && pOptions.length != 0) {
                buff.append(" with options = ");
                for (String options : pOptions) {
                    buff.append(options).append(",");
                }
            }
            else {
                buff.append(" with no options.");
            }

            m_log.debug(buff.toString());
        }

        try {

            ConfigAccessor configAccessor = UccxCliUtils.getConfigAccessor();

            if (configAccessor.isArchiveRunning()) {
                String msg = configAccessor.getArchiveMessage();
                if (m_log != null && m_log.isInfoEnabled()) {
                    m_log.info(logClassAndMethod + msg);
                }
                printOnConsole(msg);
                retValue = " Command failed.";
                printOnConsole(retValue);
                return retValue;

            }

            // Fetched before the option count is checked, so it is read even when only a component
            // or module is later reset.
            SystemTraces sysTraces = configAccessor.getSystemTraces(true);
            if (pOptions == null) {
                retValue = restoreSystemDefaultTraces(configAccessor, sysTraces);

            }
            else {
                // No options: whole system, one option: a component, two options: a module of a component
                switch (pOptions.length) {
                case 0:
                    retValue = restoreSystemDefaultTraces(configAccessor, sysTraces);
                break;
                case 1:
                    // A one-element array holding null is treated the same as passing no options.
                    if (pOptions[0] == null) {
                        retValue = restoreSystemDefaultTraces(configAccessor, sysTraces);
                    }
                    else {
                        if (!TraceUtil.isValidComponent(pOptions[0])) {
                            retValue = displayInvalidComponentMsg(pOptions);
                        }
                        else {
                            retValue = restoreComponentTraces(pOptions, configAccessor);
                        }
                    }

                break;
                case 2:
                    if (!TraceUtil.isValidComponent(pOptions[0])) {
                        retValue = displayInvalidComponentMsg(pOptions);
                    }
                    else {
                        Components component = TraceUtil.componentStringToEnum(pOptions[0]);
                        ComponentTraces compTraces = UccxCliUtils.getConfigAccessor()
                                .getComponentTrace(component);

                        // The module name must pass the general validity check and also exist
                        // under this component; both failures give the same message.
                        if (!TraceUtil.isValidModule(pOptions[1])) {
                            retValue = displayInvalidModuleMsg(pOptions);
                        }
                        else {
                            // The lookup uses the name exactly as given, with no upper-case retry.
                            ModuleTraces module = compTraces.getModuleTrace(pOptions[1]);
                            if (module == null) {
                                retValue = displayInvalidModuleMsg(pOptions);
                            }
                            else {
                                retValue = restoreModuleTraces(configAccessor, module);
                            }
                        }
                    }
                break;
                // Three or more options fail without touching configuration.
                default:
                    printOnConsole("Invalid number of parameters specified.");
                retValue = " Command failed.";
                break;
                }
            }
        }
        catch (UccxCliException exc) {
            if (m_log != null && m_log.isErrorEnabled()) {
                m_log.error("Internal CLI Error: ", exc);
            }
            printOnConsole(" Internal CLI Error: " + exc.toString());
            retValue = " Command failed.";
        }

        // The exit log line records the final status, including failures from the catch block
        // above.
        if (m_log != null && m_log.isDebugEnabled()) {
            m_log.debug(logClassAndMethod + "exiting, returning " + retValue);
        }

        return retValue;
    }

    /**
     * Reads pOptions[0], so it is only called once at least one option is known to be present.
     */
    private String displayInvalidComponentMsg(String[] pOptions) {
        String retValue;
        final String msg = String.format("Invalid component specified. Component = %s", pOptions[0]);
        if (m_log != null && m_log.isErrorEnabled()) {
            m_log.error(msg);
        }
        printOnConsole(msg);
        retValue = " Command failed.";
        return retValue;
    }

    /**
     * Reads pOptions[1] and is only reached from the two-option case.
     */
    private String displayInvalidModuleMsg(String[] pOptions) {
        String retValue;
        final String msg = String.format("Invalid module specified. Module = %s", pOptions[1]);
        if (m_log != null && m_log.isErrorEnabled()) {
            m_log.error(msg);
        }
        printOnConsole(msg);
        retValue = " Command failed.";
        return retValue;
    }

    /**
     * store() runs only if the restore succeeds, so a failed restore is never saved. The two
     * failures print different messages, so the user can tell which step broke.
     */
    private String restoreModuleTraces(ConfigAccessor configAccessor, ModuleTraces module) throws UccxCliException {
        String retValue;
        if (module.restoreDefaultTraces()) {
            if (configAccessor.store()) {
                retValue = " Command successful.";
                printOnConsole("Default traces restored successfully for the module.");
            }
            else {
                retValue = " Command failed.";
                printOnConsole("Internal CLI Error: "
                        + " Command failed during saving the default traces for the module.");
            }
        }
        else {
            retValue = " Command failed.";
            printOnConsole("Internal CLI Error: "
                    + " Command failed during restoring default traces for the module.");
        }
        return retValue;
    }

    private String restoreComponentTraces(String[] pOptions, ConfigAccessor configAccessor) throws UccxCliException {
        String retValue;
        Components component = TraceUtil.componentStringToEnum(pOptions[0]);
        // The component's traces come from a freshly fetched accessor, while the save below goes
        // through the accessor passed in.
        ComponentTraces compTraces = UccxCliUtils.getConfigAccessor().getComponentTrace(component);
        if (compTraces.restoreDefaultTraces()) {
            if (configAccessor.store()) {
                retValue = " Command successful.";
                printOnConsole("Default traces restored successfully for the component.");
            }
            else {
                retValue = " Command failed.";
                printOnConsole("Internal CLI Error: "
                        + " Command failed during saving the default traces for the component.");
            }
        }
        else {
            retValue = " Command failed.";
            printOnConsole("Internal CLI Error: "
                    + " Command failed during restoring default traces for the component.");
        }
        return retValue;
    }

    /**
     * Used for no options, a null single option, and a null options array, all of which reset the
     * whole system.
     */
    private String restoreSystemDefaultTraces(ConfigAccessor configAccessor, SystemTraces sysTraces)
            throws UccxCliException {
        String retValue;
        if (sysTraces.restoreDefaultTraces()) {
            if (configAccessor.store()) {
                retValue = " Command successful.";
                printOnConsole("Default traces restored successfully.");
            }
            else {
                retValue = " Command failed.";
                printOnConsole("Internal CLI Error: "
                        + " Command failed during saving the default traces.");
            }
        }
        else {
            retValue = " Command failed.";
            printOnConsole("Internal CLI Error: " + " Command failed during restoring default traces.");
        }
        return retValue;
    }

}
