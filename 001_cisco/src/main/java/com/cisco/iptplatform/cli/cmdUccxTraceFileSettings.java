package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.ConfigAccessor;
import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.trace.ComponentTraces;
import com.cisco.iptplatform.cli.uccx.trace.Components;
import com.cisco.iptplatform.cli.uccx.utils.TraceUtil;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;

/**
 * This class gets and sets the trace file size and trace file count of a component.
 */
public class cmdUccxTraceFileSettings extends AbstractUccxCliCmd
{
    /** Name of the class. Used for debugging. */
    private static final String CLASS_NAME = "cmdUccxTraceFileSettings";
    /** FileCount attribute constant */
    private static final String ATTRIBUTE_FILE_COUNT = "FileCount";
    /** FileSize attribute constant */
    private static final String ATTRIBUTE_FILE_SIZE = "FileSize";

    /** get operation string */
    private static final String OPERATION_GET = "get";
    /** set operation string */
    private static final String OPERATION_SET = "set";

    /** Max Trace File Size */
    private static final int MAX_TRACE_FILE_SIZE = 2144483000;
    /** Min Trace File Size */
    private static final int MIN_TRACE_FILE_SIZE = 1000;

    /** Min Trace File Count */
    private static final int MIN_TRACE_FILE_COUNT = 2;
    /** Max Trace File Count */
    private static final int MAX_TRACE_FILE_COUNT = Integer.MAX_VALUE;

    /** Command return value. */
    private String retValue = " Command successful.";

    /**
     * Default constructor.
     */
    public cmdUccxTraceFileSettings()
    {
        super(CLASS_NAME);
    }

    /**
     * Performs the "get" operation for the given attribute and component.
     */
    public String executeCmd(String pOperation, String pAttribute, String pComponent)
    {
        // retValue is an instance field, so it is reset on every call. Otherwise a failure from an
        // earlier call on the same object would be reported again.
        retValue = " Command successful.";
        final String logClassAndMethod = CLASS_NAME + "::executeCmd - ";
        // The get operation has no value, so an empty string is logged in its place.
        this.printDebugInfo(pOperation, pAttribute, "", pComponent);

        try
        {
            /**
             * Check if the operation is "get"
             */
            if (OPERATION_GET.equalsIgnoreCase(pOperation))
            {
                // Check if the specified attribute is either FileSize or FileCount
                if (ATTRIBUTE_FILE_SIZE.equalsIgnoreCase(pAttribute)
                    || ATTRIBUTE_FILE_COUNT.equalsIgnoreCase(pAttribute))
                {
                    final boolean validComponent = TraceUtil.isValidComponent(pComponent);
                    // Check if the component name is valid
                    if (validComponent)
                    {
                        // Only called once the attribute is known to be FileSize or FileCount and
                        // the component passed TraceUtil.isValidComponent, which
                        // performGetOperation relies on.
                        performGetOperation(pAttribute, pComponent);
                    }
                    else
                    {
                        handleInvalidComponent(pComponent);
                    }
                }
                else
                {
                    handleInternalCliError(logClassAndMethod, "Invalid attribute specified.");
                }
            }
            else
            {
                handleInternalCliError(logClassAndMethod, "Invalid operation specified.");
            }
        }
        catch (UccxCliException exc)
        {
            this.handleUccxCliException(exc);
        }

        return this.retValue;
    }

    /**
     * This method prints the debugging information for this command class.
     * 
     * @param pOperation
     *            Operation
     * @param pAttribute
     *            Attribute
     * @param pAttributeValue
     *            Attribute Value
     * @param pComponent
     *            Component
     */
    private void printDebugInfo(String pOperation, String pAttribute, String pAttributeValue,
        String pComponent)
    {
        // m_log may be null, so every log call in this class checks it first.
        if (m_log != null && m_log.isDebugEnabled())
        {
            final String logClassAndMethod = CLASS_NAME + "::printSetDebugInfo - ";
            StringBuilder buff = new StringBuilder(50);
            buff.append(logClassAndMethod);
            buff.append("with Component = ");
            buff.append(pComponent);
            buff.append(", Operation = ");
            buff.append(pOperation);
            buff.append(", Attribute = ");
            buff.append(pAttribute);
            buff.append(", AttributeValue = ");
            buff.append(pAttributeValue);
            m_log.debug(buff.toString());
        }
    }

    /**
     * This method prints the requested trace file setting of a component.
     * 
     * @param pAttribute
     *            Attribute
     * @param pComponent
     *            Component (It has to be an valid component.)
     * @throws UccxCliException
     *             UccxCliException
     */
    private void performGetOperation(String pAttribute, String pComponent) throws UccxCliException
    {
        final Components component = TraceUtil.componentStringToEnum(pComponent);
        final ConfigAccessor configAccessor = UccxCliUtils.getConfigAccessor();
        final ComponentTraces compTraces = configAccessor.getComponentTrace(component);
        StringBuilder msg = new StringBuilder();

        // Check if FileSize is requested.
        if (ATTRIBUTE_FILE_SIZE.equalsIgnoreCase(pAttribute))
        {
            final long fileSize = compTraces.getFileSize();
            msg.append("Trace file size for ");
            msg.append(pComponent);
            msg.append(" is ");
            msg.append(fileSize);
            msg.append(" bytes.");
            this.printOnConsole(msg.toString());
            this.retValue = " Command successful.";
        }
        else if (ATTRIBUTE_FILE_COUNT.equalsIgnoreCase(pAttribute))
        {
            final long fileCount = compTraces.getFileCount();
            msg.append("Trace file count for ");
            msg.append(pComponent);
            msg.append(" is ");
            msg.append(fileCount);
            this.printOnConsole(msg.toString());
            this.retValue = " Command successful.";
        }
    }

    /**
     * Performs the "set" operation for the given attribute, component and value.
     */
    public String executeCmd(String pOperation, String pAttribute, String pComponent,
        String pAttributeValue)
    {
        // Reset for the same reason as the get path: the handlers below only ever overwrite this
        // field, never clear it.
        this.retValue = " Command successful.";
        final String logClassAndMethod = CLASS_NAME + "::executeCmd - ";
        this.printDebugInfo(pOperation, pAttribute, pAttributeValue, pComponent);

        // Check if the operation is set
        if (OPERATION_SET.equalsIgnoreCase(pOperation))
        {
            // Check if the specified attribute is either FileSize or FileCount
            if (ATTRIBUTE_FILE_SIZE.equalsIgnoreCase(pAttribute)
                || ATTRIBUTE_FILE_COUNT.equalsIgnoreCase(pAttribute))
            {
                final boolean validComponent = TraceUtil.isValidComponent(pComponent);
                // Check if the component name is valid
                if (validComponent)
                {
                    // Check if FileSize is to be set.
                    if (ATTRIBUTE_FILE_SIZE.equalsIgnoreCase(pAttribute))
                    {
                        try
                        {
                            int fileSize = Integer.parseInt(pAttributeValue);

                            // Check for valid trace file size.
                            if (fileSize >= MIN_TRACE_FILE_SIZE && fileSize <= MAX_TRACE_FILE_SIZE)
                            {
                                // The original string is passed, not fileSize, and
                                // storeTraceFileSize parses it again. That parse cannot fail here
                                // because the same text was just parsed successfully.
                                this.storeTraceFileSize(pComponent, pAttributeValue);
                            }
                            else
                            {
                                this.handleInvalidFileSize(fileSize);
                            }

                        }
                        catch (NumberFormatException nfe)
                        {
                            String msg = String
                                .format(
                                    "Invalid trace file size specified. Size = %s. Maximum File Size must be in the range %s through %s bytes. ",
                                    pAttributeValue, MIN_TRACE_FILE_SIZE, MAX_TRACE_FILE_SIZE);
                            if (m_log != null && m_log.isErrorEnabled())
                            {
                                m_log.error(msg, nfe);
                            }
                            this.printOnConsole(msg);
                            this.retValue = " Command failed.";
                            return this.retValue;
                        }
                        catch (UccxCliException e)
                        {
                            handleUccxCliException(e);
                        }

                    }// Check if FileCount is to be set.
                    else if (ATTRIBUTE_FILE_COUNT.equalsIgnoreCase(pAttribute))
                    {

                        try
                        {
                            int fileCount = Integer.parseInt(pAttributeValue);

                            // Check for valid trace file count.
                            if (fileCount >= MIN_TRACE_FILE_COUNT
                                && fileCount <= MAX_TRACE_FILE_COUNT)
                            {
                                this.storeTraceFileCount(pComponent, pAttributeValue);
                            }
                            else
                            {
                                this.handleInvalidFileCount(fileCount);
                            }

                        }
                        catch (NumberFormatException nfe)
                        {
                            String msg = String
                                .format(
                                    "Invalid trace file count specified. Count = %s. Maximum No. of Files must be an integer in the range %s through %s.",
                                    pAttributeValue, MIN_TRACE_FILE_COUNT, MAX_TRACE_FILE_COUNT);
                            if (m_log != null && m_log.isErrorEnabled())
                            {
                                m_log.error(msg, nfe);
                            }
                            this.printOnConsole(msg);
                            this.retValue = " Command failed.";
                            return this.retValue;
                        }
                        catch (UccxCliException e)
                        {
                            handleUccxCliException(e);
                        }
                    }
                }
                else
                {
                    handleInvalidComponent(pComponent);
                }
            }
            else
            {
                handleInternalCliError(logClassAndMethod, "Invalid attribute specified.");
            }
        }
        else
        {
            handleInternalCliError(logClassAndMethod, "Invalid operation specified.");
        }
        return this.retValue;
    }

    /**
     * This method stores MaximumFileCount of a component in configuration
     * 
     * @param pComponent
     *            Component
     * @param pAttributeValue
     *            Attribute Value
     * @throws UccxCliException
     *             UccxCliException
     */
    private void storeTraceFileCount(String pComponent, String pAttributeValue)
        throws UccxCliException
    {
        // pAttributeValue has already been parsed and range-checked by the caller, so this parse
        // is expected to succeed.
        int fileCount = Integer.parseInt(pAttributeValue);
        final Components component = TraceUtil.componentStringToEnum(pComponent);
        final ConfigAccessor configAccessor = UccxCliUtils.getConfigAccessor();
        final ComponentTraces compTraces = configAccessor.getComponentTrace(component);
        compTraces.setFileCount(fileCount);
        StringBuilder msg = new StringBuilder(50);
        // The new count is only set on the in-memory ComponentTraces object. Success is reported
        // only if store() returns true, and a false result is reported as failure.
        if (configAccessor.store())
        {
            msg.append("Trace file count for ");
            msg.append(pComponent);
            msg.append(" is set to ");
            msg.append(fileCount);
            this.printOnConsole(msg.toString());
            this.retValue = " Command successful.";
        }
        else
        {
            msg.append("Internal CLI Error: ");
            msg.append("Trace file count for ");
            msg.append(pComponent);
            msg.append(" could not be set to ");
            msg.append(fileCount);
            this.printOnConsole(msg.toString());
            this.retValue = " Command failed.";
        }
    }

    /**
     * This method stores Maximum Trace file size (in bytes) into configuration.
     * 
     * @param pComponent
     *            The name of the component whose Trace file size is to be stored into
     *            configuration.
     * @param pAttributeValue
     *            Attribute Value. The value can be any value from 1000 to 2144483000.
     * @throws UccxCliException
     *             UccxCliException
     */
    private void storeTraceFileSize(String pComponent, String pAttributeValue)
        throws UccxCliException
    {
        int fileSize = Integer.parseInt(pAttributeValue);
        final Components component = TraceUtil.componentStringToEnum(pComponent);
        final ConfigAccessor configAccessor = UccxCliUtils.getConfigAccessor();
        final ComponentTraces compTraces = configAccessor.getComponentTrace(component);
        compTraces.setFileSize(fileSize);
        StringBuilder msg = new StringBuilder(50);
        // As with the count, success is reported only when store() returns true.
        if (configAccessor.store())
        {
            msg.append("Trace file size for ");
            msg.append(pComponent);
            msg.append(" is set to ");
            msg.append(fileSize);
            msg.append(" bytes.");
            this.printOnConsole(msg.toString());
            this.retValue = " Command successful.";
        }
        else
        {
            msg.append("Internal CLI Error: ");
            msg.append("Trace file size for ");
            msg.append(pComponent);
            msg.append(" could not be set to ");
            msg.append(fileSize);
            msg.append(" bytes.");
            this.printOnConsole(msg.toString());
            this.retValue = " Command failed.";
        }
    }

    /**
     * This method handles invalid component.
     * 
     * @param pComponent
     *            String
     */
    private void handleInvalidComponent(String pComponent)
    {
        String msg = String.format("Invalid component specified. Component = %s", pComponent);
        if (m_log != null && m_log.isErrorEnabled())
        {
            m_log.error(msg);
        }
        this.printOnConsole(msg);
        this.retValue = " Command failed.";
    }

    /**
     * This method handles Invalid MaximumFileCount.
     * 
     * @param fileCount
     *            int
     */
    private void handleInvalidFileCount(int fileCount)
    {
        String msg = String
            .format(
                "Invalid trace file count specified. Count = %s. Maximum No. of Files must be an integer in the range %s through %s.",
                fileCount, MIN_TRACE_FILE_COUNT, MAX_TRACE_FILE_COUNT);
        if (m_log != null && m_log.isErrorEnabled())
        {
            m_log.error(msg);
        }
        this.printOnConsole(msg);
        this.retValue = " Command failed.";
    }

    /**
     * This method handles Invalid FileSize Specified.
     * 
     * @param fileSize
     *            Selected FileSize
     */
    private void handleInvalidFileSize(long fileSize)
    {
        String msg = String
            .format(
                "Invalid trace file size specified. Size = %s. Maximum File Size must be in the range %s through %s bytes. ",
                fileSize, MIN_TRACE_FILE_SIZE, MAX_TRACE_FILE_SIZE);
        if (m_log != null && m_log.isErrorEnabled())
        {
            m_log.error(msg);
        }
        this.printOnConsole(msg);
        this.retValue = " Command failed.";
    }

    /**
     * This method handles UccxCliException.
     * 
     * @param exc
     *            Exc
     */
    private void handleUccxCliException(UccxCliException exc)
    {
        if (m_log != null && m_log.isErrorEnabled())
        {
            m_log.error("Internal CLI Error: ", exc);
        }
        // The console shows exc.toString(); the full stack trace goes only to the log.
        this.printOnConsole(" Internal CLI Error: " + exc.toString());
        this.retValue = " Command failed.";
    }

    /**
     * This method handles internal CLI errors.
     * 
     * @param logClassAndMethod
     *            The class and method in which the error occurred.
     * @param cause
     *            The cause of the error.
     */
    private void handleInternalCliError(final String logClassAndMethod, String cause)
    {
        String msg = "Internal CLI Error: " + cause;
        // Logged at info rather than error, since these are rejected inputs from the command line
        // rather than failures inside the command.
        if (m_log != null && m_log.isInfoEnabled())
        {
            m_log.info(logClassAndMethod + msg);
        }
        this.printOnConsole(msg);
        this.retValue = " Command failed.";
    }
}
