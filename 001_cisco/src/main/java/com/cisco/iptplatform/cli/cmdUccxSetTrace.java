/*
 * Implements a CLI command that turns trace levels on or off for a component's module and saves
 * the change to configuration. executeCmd checks its inputs in order: archive not running, then a
 * valid component. It then takes one of two paths: the JTAPI client path, where the module
 * argument is the level, or the module path, which checks the option word, the license checkout
 * and the level argument. A single valid level goes through enableTrace or disableTrace. Anything
 * else is parsed by parseMultiTraceLevels as a comma list with ranges and applied one level at a
 * time. The helpers report through the shared retValue field, and once it holds the failure text
 * the trace-changing helpers leave it in place.
 */
package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.CVDCommunicator;
import com.cisco.iptplatform.cli.uccx.ConfigAccessor;
import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.trace.ComponentTraces;
import com.cisco.iptplatform.cli.uccx.trace.Components;
import com.cisco.iptplatform.cli.uccx.trace.ModuleTraces;
import com.cisco.iptplatform.cli.uccx.trace.TraceLevel;
import com.cisco.iptplatform.cli.uccx.utils.TraceUtil;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class cmdUccxSetTrace extends AbstractUccxCliCmd {

    private static final String CLASS_NAME = "cmdUccxSetTrace";
    /**
     * Initial capacity for both lists in ParsedMultipleTraceLevels; the lists still grow past it
     * if more levels are parsed.
     */
    private static final int COLLECTION_INITIAL_SIZE = 40;
    /**
     * Command status shared by executeCmd and its helpers: each failure handler sets " Command
     * failed.", and the trace-changing helpers only replace it while it does not already hold that
     * text.
     */
    private String retValue = " Command successful.";

    public cmdUccxSetTrace() {
        super(CLASS_NAME);
    }

    /**
     * Returns the status text and also prints it on most paths. pEnable must be "enable" or
     * "disable" in any case, except on the JTAPI client path, where any word other than "enable"
     * disables. pTraceLevel must hold exactly one string for non-JTAPI components.
     */
    public String executeCmd(String pEnable, String pComponent, String pModule, String[] pTraceLevel) {
        final String logClassAndMethod = CLASS_NAME + "::executeCmd - ";
        printDebugInfo(pEnable, pComponent, pModule, pTraceLevel);

        // Reset on every call because retValue is an instance field; a failure left over from an
        // earlier run would otherwise block the success messages of this one.
        retValue = " Command successful.";

        printOnConsole("");

        try {

            ConfigAccessor configAccessor = UccxCliUtils.getConfigAccessor();

            // While an archive runs, the command changes nothing and returns failure at once.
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

            if (!TraceUtil.isValidComponent(pComponent)) {
                handleInvalidComponent(pComponent);
            }
            else {
                Components comp = TraceUtil.componentStringToEnum(pComponent);
                // The JTAPI client takes no module, so pModule is checked as a trace level and
                // pTraceLevel is ignored on this path.
                if (Components.JTAPI_CLIENT.equals(comp)) {
                    // For the JTAPI client the module argument carries the trace level
                    String jtapiTraceLevel = pModule;
                    if (TraceUtil.isValidTraceLevel(pComponent, jtapiTraceLevel)) {
                        changeJtapiClientTrace(pComponent, jtapiTraceLevel, pEnable);
                        printOnConsole(retValue);
                    }
                    else {
                        String msg = String.format("Invalid trace level specified. Trace level = %s", jtapiTraceLevel);
                        if (m_log != null && m_log.isInfoEnabled()) {
                            m_log.info(logClassAndMethod + msg);
                        }
                        printOnConsole(' ' + msg);
                        retValue = " Command failed.";
                    }
                }
                else {
                    // Exactly one element is required, but that element may itself be a comma list
                    // such as "L1,L3-L5", handled further down.
                    if ((pTraceLevel == null) || (pTraceLevel.length != 1)) {
                        String msg = String.format("Invalid trace level specified. Trace level = %s", (Object[])pTraceLevel);
                        if (m_log != null && m_log.isInfoEnabled()) {
                            m_log.info(logClassAndMethod + msg);
                        }
                        printOnConsole(' ' + msg);
                        retValue = " Command failed.";
                        printOnConsole(retValue);
                        return retValue;
                    }
                    if (!TraceUtil.isValidModule(pModule)) {
                        handleInvalidModule(pModule);
                    }
                    else {
                        // This check comes after module validation, so a bad module is reported
                        // even when the option word is also wrong.
                        if (!"enable".equalsIgnoreCase(pEnable)
                                && !"disable".equalsIgnoreCase(pEnable)) {

                            handleInvalidOption(logClassAndMethod);
                            return retValue;
                        }
                        String licenseKey = null;
                        String delim = ".";
                        CVDCommunicator communicator = null;
                        boolean licensed = false;

                        // The module is treated as licensed when the daemon cannot be reached
                        try {
                            communicator = new CVDCommunicator(m_log, "127.0.0.1", 1994);
                        }
                        catch (IOException exc) {
                            m_log.debug(" Communication to the Unified CCX Cluster View Daemon failed. Please start "
                                    + "the service and try again.", exc);
                            communicator = null;
                        }
                        // For component "C" and module "M" this gives the key "C.M".
                        licenseKey = pComponent + delim + pModule;
                        try {
                            // String concatenation never yields null, and the key holds at least
                            // the delimiter, so in practice only the communicator being present
                            // decides the branch.
                            if (licenseKey != null && !"".equals(licenseKey) && communicator != null) {
                                licensed = communicator.checkOutLicense(licenseKey);
                                m_log.info(licenseKey + " checked out in the license");
                            }
                            else {
                                licensed = true;
                                m_log.info(licenseKey + " is not licensed");
                            }
                        }
                        catch (IOException exc) {
                            m_log.debug(" Communication to the Unified CCX Cluster View Daemon failed. Please start "
                                    + "the service and try again.", exc);
                            // A failed checkout call also lets the command go ahead, the same as
                            // when no connection exists.
                            licensed = true;
                        }
                        // A module that fails the license check is reported with the same message
                        // as an unknown module.
                        if (!licensed) {
                            handleInvalidModule(pModule);
                            return retValue;
                        }

                        // If the one argument is a single valid level it is applied directly.
                        // Otherwise, for example "L1,L2", it is not a valid level itself and goes
                        // to the multi-level parser.
                        String firstTrace = pTraceLevel[0];
                        if (TraceUtil.isValidTraceLevel(pComponent, firstTrace)) {
                            final TraceLevel traceLevel = TraceUtil.traceStringToEnum(firstTrace);

                            if ("enable".equalsIgnoreCase(pEnable)) {
                                enableTrace(pComponent, pModule, firstTrace, traceLevel);
                            }
                            else {
                                disableTrace(pComponent, pModule, firstTrace, traceLevel);
                            }

                            printOnConsole(retValue);
                        }
                        else {
                            handleMultipleTraceLevels(pEnable, pComponent, pModule, firstTrace);
                        }
                    }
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

        return retValue;
    }

    /**
     * Writes the raw arguments at debug level, with a trailing comma after each trace-level
     * element, or "null" when the array is null.
     */
    private void printDebugInfo(String pEnable, String pComponent, String pModule, String[] pTraceLevel) {
        final String logClassAndMethod = CLASS_NAME + "::printDebugInfo - ";

        if (m_log != null && m_log.isDebugEnabled()) {
            StringBuilder buff = new StringBuilder(50);
            buff.append(logClassAndMethod);
            buff.append("with Enable = ").append(pEnable);
            buff.append(", Component = ").append(pComponent);
            buff.append(", Module = ").append(pModule);
            buff.append(", TraceLevel = ");
            if (pTraceLevel != null) {
                for (String string : pTraceLevel) {
                    buff.append(string).append(",");
                }
            }
            else {
                buff.append(pTraceLevel);
            }

            m_log.debug(buff.toString());
        }
    }

    /**
     * Valid levels are applied first and invalid tokens reported afterwards. So "L1,bogus" still
     * changes L1, prints its own result line, then reports "bogus" and returns failure overall.
     */
    private void handleMultipleTraceLevels(String pEnable, String pComponent, String pModule, String pTraceLevel)
            throws UccxCliException {
        final String logClassAndMethod = CLASS_NAME + "::handleMultipleTraceLevels - ";

        ParsedMultipleTraceLevels allTraceLevels = parseMultiTraceLevels(pComponent, pTraceLevel);

        List<TraceLevel> validTraces = allTraceLevels.getValidTraces();
        if (validTraces.size() > 0) {
            if ("enable".equalsIgnoreCase(pEnable)) {
                changeMultipleTraces(pComponent, pModule, true, validTraces);
            }
            else {
                changeMultipleTraces(pComponent, pModule, false, validTraces);
            }
        }

        List<String> invalidTraces = allTraceLevels.getInvalidTraces();
        if (invalidTraces.size() > 0) {
            // The list prints in List.toString form, for example "[bogus, x-y]".
            final String msg = String.format("Invalid trace level specified. Trace level = %s", invalidTraces);
            if (m_log != null && m_log.isInfoEnabled()) {
                m_log.info(logClassAndMethod + msg);
            }
            printOnConsole(' ' + msg);
            retValue = " Command failed.";
        }

        // The blank line separates the per-level messages from the final status line.
        printOnConsole("");
        printOnConsole(retValue);
    }

    /**
     * Unlike the other failure handlers it does not print the status line; the caller returns
     * retValue as is.
     */
    private void handleInvalidOption(final String logClassAndMethod) {
        final String msg = "Internal CLI Error: Invalid option specified.";
        if (m_log != null && m_log.isInfoEnabled()) {
            m_log.info(logClassAndMethod + "Internal CLI Error: Invalid option specified.");
        }
        printOnConsole("Internal CLI Error: Invalid option specified.");
        retValue = " Command failed.";
    }

    private void disableTrace(String pComponent, String pModule, String pTraceLevel, final TraceLevel traceLevel)
            throws UccxCliException {
        // If changeTrace rejects the module it has already printed an error and set the failure
        // status, so the check below skips the second message.
        boolean result = changeTrace(pComponent, pModule, traceLevel, false);
        if (!" Command failed.".equalsIgnoreCase(retValue)) {
            retValue = displayConsoleMessage(pComponent, pModule, pTraceLevel, false, result);
        }
    }

    private void enableTrace(String pComponent, String pModule, String pTraceLevel, final TraceLevel traceLevel)
            throws UccxCliException {
        // Same flow as disableTrace with enable set to true.
        boolean result = changeTrace(pComponent, pModule, traceLevel, true);
        if (!" Command failed.".equalsIgnoreCase(retValue)) {
            retValue = displayConsoleMessage(pComponent, pModule, pTraceLevel, true, result);
        }
    }

    private void handleInvalidModule(String pModule) {
        final String msg = String.format("Invalid module specified. Module = %s", pModule);
        if (m_log != null && m_log.isErrorEnabled()) {
            m_log.error(msg);
        }
        printOnConsole(msg);
        retValue = " Command failed.";
    }

    private void handleInvalidComponent(String pComponent) {
        final String msg = String.format("Invalid component specified. Component = %s", pComponent);
        if (m_log != null && m_log.isErrorEnabled()) {
            m_log.error(msg);
        }
        printOnConsole(msg);
        retValue = " Command failed.";
    }

    /**
     * Splits on commas; StringTokenizer skips empty tokens, so "L1,,L2" gives two tokens. Each
     * token is a single level or a "start-end" range. The result holds distinct valid levels in
     * first-seen order and the rejected tokens verbatim. The single-level test comes first, so a
     * token that is itself a valid level is never split at a dash.
     */
    private ParsedMultipleTraceLevels parseMultiTraceLevels(String pComponent, String pTraceLevel) {
        final String logClassAndMethod = CLASS_NAME + "::parseMultiTraceLevels - ";

        if (m_log != null && m_log.isDebugEnabled()) {
            StringBuilder buff = new StringBuilder(50);
            buff.append(logClassAndMethod);
            buff.append(" entering with pTraceLevel = ").append(pTraceLevel);
            m_log.debug(buff.toString());
        }

        StringTokenizer tokener = new StringTokenizer(pTraceLevel, ",");
        ParsedMultipleTraceLevels allTraceLevelList = new ParsedMultipleTraceLevels();
        List<TraceLevel> traceLevelList = allTraceLevelList.getValidTraces();
        List<String> invalidTraceLevelList = allTraceLevelList.getInvalidTraces();

        while (tokener.hasMoreTokens()) {
            String token = tokener.nextToken();
            if (TraceUtil.isValidTraceLevel(pComponent, token)) {
                TraceLevel tempTrace = TraceUtil.traceStringToEnum(token);
                if (!traceLevelList.contains(tempTrace)) {
                    traceLevelList.add(tempTrace);
                }
            }
            else {
                // A token like "start-end" selects every trace level between the two, inclusive
                int dashIndex = token.indexOf("-");
                if (dashIndex != -1) {
                    // The split is at the first dash, so "a-b-c" gives start "a" and end "b-c",
                    // which then fails validation unless that is itself a level.
                    String startTraceStr = token.substring(0, dashIndex);
                    String endTraceStr = token.substring(dashIndex + 1, token.length());

                    if (TraceUtil.isValidTraceLevel(pComponent, startTraceStr)
                            && TraceUtil.isValidTraceLevel(pComponent, endTraceStr)) {
                        TraceLevel startTrace = TraceUtil.traceStringToEnum(startTraceStr);
                        TraceLevel endTrace = TraceUtil.traceStringToEnum(endTraceStr);
                        // Reversed ranges are accepted: with levels declared L1..L4, "L3-L1" is
                        // swapped to L1..L3.
                        if (endTrace.compareTo(startTrace) < 0) {
                            TraceLevel tempTrace = startTrace;
                            startTrace = endTrace;
                            endTrace = tempTrace;
                        }

                        // Walks the enum in declaration order. The start test runs before the add
                        // and the end test after it, so both ends are included and "L2-L2" adds
                        // only L2.
                        TraceLevel[] allTraceLevels = TraceLevel.values();
                        boolean adding = false;
                        for (int i = 0; i < allTraceLevels.length; i++) {
                            if (startTrace.equals(allTraceLevels[i])) {
                                adding = true;
                            }
                            if (adding) {
                                if (!traceLevelList.contains(allTraceLevels[i])) {
                                    traceLevelList.add(allTraceLevels[i]);
                                }
                            }
                            if (endTrace.equals(allTraceLevels[i])) {
                                adding = false;
                            }
                        }
                    }
                    else {
                        // A range is rejected whole if either end is invalid; it adds no levels.
                        invalidTraceLevelList.add(token);
                    }
                }
                else {
                    invalidTraceLevelList.add(token);
                }
            }
        }

        if (m_log != null && m_log.isDebugEnabled()) {
            StringBuilder buff = new StringBuilder(50);
            buff.append(logClassAndMethod);
            // Printed through ParsedMultipleTraceLevels.toString, for example
            // "[ValidTraces=[...],InvalidTraces=[...]]".
            buff.append(" exiting with allTraceLevelList = ").append(allTraceLevelList);
            m_log.debug(buff.toString());
        }

        return allTraceLevelList;
    }

    /**
     * Builds and prints a line such as " Trace for C:M:L is enabled.", leaving out the module part
     * when pModule is null. It returns the status text instead of setting retValue, so callers
     * decide whether to keep it.
     */
    private String displayConsoleMessage(String pComponent, String pModule, String pTraceLevel, boolean pEnable,
            boolean result) {
        final StringBuilder msg = new StringBuilder();
        String localRetValue;

        if (result) {
            msg.append(" Trace for ").append(pComponent).append(":");
            if (pModule != null) {
                msg.append(pModule).append(":");
            }
            msg.append(pTraceLevel);

            if (pEnable) {
                msg.append(" is enabled.");
            }
            else {
                msg.append(" is disabled.");
            }
            printOnConsole(msg.toString());
            localRetValue = " Command successful.";
        }
        else {
            msg.append("Internal CLI Error: ");
            msg.append(" Trace for ").append(pComponent).append(":");
            if (pModule != null) {
                msg.append(pModule).append(":");
            }
            msg.append(pTraceLevel);

            if (pEnable) {
                msg.append(" could not be enabled.");
            }
            else {
                msg.append(" could not be disabled.");
            }
            printOnConsole(msg.toString());
            localRetValue = " Command failed.";
        }
        return localRetValue;
    }

    /**
     * Looks up the module by its exact name, then by its upper-case form, so "m" still finds a
     * module stored as "M". Returns true only when both the trace change and the save succeed.
     */
    private boolean changeTrace(String pComponent, String pModule, TraceLevel pTraceLevel, boolean enable)
            throws UccxCliException {

        Components component = TraceUtil.componentStringToEnum(pComponent);
        ConfigAccessor configAccessor = UccxCliUtils.getConfigAccessor();
        ComponentTraces compTraces = configAccessor.getComponentTrace(component);
        ModuleTraces moduleTraces = compTraces.getModuleTrace(pModule);
        if (moduleTraces == null) {
            moduleTraces = compTraces.getModuleTrace(pModule.toUpperCase());
            if (moduleTraces == null) {
                // The error is printed and retValue set to failure here; the false result then
                // makes the callers' checks suppress a second message.
                handleInvalidModule(pModule);
                return false;
            }
        }
        boolean result = moduleTraces.setTrace(pTraceLevel, enable);
        // store() is evaluated first, so configuration is saved even when setTrace reported
        // failure.
        result = configAccessor.store() && result;
        return result;
    }

    private void changeJtapiClientTrace(String pComponent, String pTraceLevel, String enable)
            throws UccxCliException {
        Components component = TraceUtil.componentStringToEnum(pComponent);

        ConfigAccessor configAccessor = UccxCliUtils.getConfigAccessor();
        ComponentTraces compTraces = configAccessor.getComponentTrace(component);
        // The JTAPI client traces are fetched with a null module name, matching the missing module
        // argument.
        ModuleTraces moduleTraces = compTraces.getModuleTrace(null);

        TraceLevel traceLevel = TraceUtil.traceStringToEnum(pTraceLevel);
        boolean result;
        // Any option word other than "enable" is treated as disable here, since this path never
        // validates pEnable.
        if ("enable".equalsIgnoreCase(enable)) {
            result = moduleTraces.setTrace(traceLevel, true);
        }
        else {
            result = moduleTraces.setTrace(traceLevel, false);
        }

        result = configAccessor.store() && result;
        if (!" Command failed.".equalsIgnoreCase(retValue)) {
            if ("enable".equalsIgnoreCase(enable)) {
                retValue = displayConsoleMessage(pComponent, null, pTraceLevel, true, result);
            }
            else {
                retValue = displayConsoleMessage(pComponent, null, pTraceLevel, false, result);
            }
        }

    }

    /**
     * Each level goes through changeTrace separately, so configuration is stored once per level. A
     * failure for one level does not stop the rest.
     */
    private void changeMultipleTraces(String pComponent, String pModule, boolean pEnable,
            List<TraceLevel> validTraces) throws UccxCliException {
        boolean result;
        for (TraceLevel traceLevel : validTraces) {
            result = changeTrace(pComponent, pModule, traceLevel, pEnable);
            if (!" Command failed.".equalsIgnoreCase(retValue)) {
                retValue = displayConsoleMessage(pComponent, pModule, TraceUtil.traceEnumToString(traceLevel), pEnable,
                        result);
            }
            else {
                // Once the status is failure, the later results are still printed but cannot turn
                // the status back to success.
                displayConsoleMessage(pComponent, pModule, TraceUtil.traceEnumToString(traceLevel), pEnable, result);
            }
        }
    }

    /**
     * Collects the parser's output. The getters return the live lists, which parseMultiTraceLevels
     * fills in place.
     */
    static class ParsedMultipleTraceLevels {
        final List<TraceLevel> validTraceList;
        final List<String> invalidTraceList;

        ParsedMultipleTraceLevels() {
            validTraceList = new ArrayList<TraceLevel>(COLLECTION_INITIAL_SIZE);
            invalidTraceList = new ArrayList<String>(COLLECTION_INITIAL_SIZE);
        }

        List<TraceLevel> getValidTraces() {
            return validTraceList;
        }

        List<String> getInvalidTraces() {
            return invalidTraceList;
        }

        @Override
        public String toString() {
            StringBuilder buff = new StringBuilder(50);
            buff.append("[");
            // An empty side is left out, so nothing valid or invalid prints as "[]".
            boolean haveValidTraces = (getValidTraces().size() != 0);
            boolean haveInvalidTraces = (getInvalidTraces().size() != 0);
            if (haveValidTraces) {
                buff.append("ValidTraces=" + getValidTraces());
            }
            if (haveValidTraces && haveInvalidTraces) {
                buff.append(",");
            }
            if (haveInvalidTraces) {
                buff.append("InvalidTraces=" + getInvalidTraces());
            }
            buff.append("]");
            return buff.toString();
        }
    }
}
