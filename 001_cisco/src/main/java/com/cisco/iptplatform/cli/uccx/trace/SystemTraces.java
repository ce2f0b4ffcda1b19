package com.cisco.iptplatform.cli.uccx.trace;

import com.cisco.iptplatform.cli.uccx.UccxCliException;

import java.util.List;

/**
 * Interface defining the trace data for Resource Manager system components.
 *
 */
public interface SystemTraces extends Traces {

    /**
     * Returns the list of data stored for each Resource Manager components.
     *
     * @return a list of list of all component traces available.
     */
    List<ComponentTraces> getAllComponentTraces();

    /**
     * Retrieves the list of traces associated with the component.
     *
     * @param pComponent - the name of the component for which traces are required.
     * @return the traces associated with the component.
     */
    ComponentTraces getComponentTrace(final Components pComponent);

    /**
     * Stores all the modified traces in the Config objects and also stores the
     * new traces in cluster wide repository.
     *
     * @return a boolean value indicating success/failure of operation.
     *
     * @throws UccxCliException - runtime exception for errors occurring during the process
     *          of updation of traceable components across the cluster
     */
    boolean storeModifiedConfigs() throws UccxCliException;

}
