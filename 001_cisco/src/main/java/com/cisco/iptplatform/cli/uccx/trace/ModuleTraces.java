package com.cisco.iptplatform.cli.uccx.trace;

/**
 * Interface defining the functionality provided by the Trace data feature for a module.
 *
 */
public interface ModuleTraces extends Traces {

    /**
     * Retrieve the trace value corresponding to the given key.
     *
     * @param pTraceLevel -trace level for which trace is required.
     * @return Boolean value for whether tracing is enabled or not.
     */
    boolean getTrace(TraceLevel pTraceLevel);

    /**
     * Sets the trace value corresponding to the key value.
     *
     * @param pTraceLevel -trace level for which trace needs to be set.
     * @param pTraceValue -trace value(true/false) for the specified trace.
     * @return boolean value indicating whether the trace values were set sucessfully or not.
     */
    boolean setTrace(TraceLevel pTraceLevel, boolean pTraceValue);

    /**
     * Retrieve the name of the module with which the trace data is associated.
     *
     * @return the name of module.
     */
    String getModuleName();
}
