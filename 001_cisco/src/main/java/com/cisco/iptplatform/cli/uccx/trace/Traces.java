package com.cisco.iptplatform.cli.uccx.trace;

import java.util.Map;

/**
 * Interface describing functionality for the trace data.
 *
 */
public interface Traces {

    /**
     * Provides the user with ability to retrieve all the traces.
     *
     * @return the map of all traces available at the invoked level.  It is a key-value pair
     *         where key is a string and value is a boolean indicating the presence or absence
     *         of the trace.
     */
    Map<String, Boolean> getAllTraces();

    /**
     * Retrieve all the default traces available at the invoked level.
     *
     * @return a map containing the default traces for the invoked level.  It is a key-value pair
     *         where key is a string and value is a boolean indicating the presence or absence
     *         of the trace.
     */
    Map<String, Boolean> getAllDefaultTraces();

    /**
     * Restores the default trace for the level where it is invoked.
     *
     * @return a boolean indicating the success/failure status of operation.
     */
    boolean restoreDefaultTraces();
}
