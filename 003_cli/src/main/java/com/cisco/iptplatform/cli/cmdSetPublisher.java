/*
 * Sets the cluster's primary node, by IP address or by hostname, through the ClusterManager
 * singleton, then traces its messages and releases it.
 */
package com.cisco.iptplatform.cli;

import com.cisco.vos.platform.api.manager.ClusterManager;

public class cmdSetPublisher extends cmdBase
{
    // operation types
    public final static String TYPE_IP = "ip";
    public final static String TYPE_HOSTNAME = "hostname";

    /*
     * Constructor
     */
    public cmdSetPublisher()
    {
        super("cmdSetPublisher");
    }

    /**
     * Delegates the CLI functionality to ClusterManager.
     */
    public String executeCmd(String publisher, String type, String value)
    {
        ClusterManager mgr = ClusterManager.getInstance();

        // Any other type changes nothing, but pending messages are still traced and the instance
        // is released.
        if (type.equals(TYPE_HOSTNAME))
            mgr.setPrimaryHostname(value);
        else if (type.equals(TYPE_IP))
            mgr.setPrimaryNode(value);

        for (String message : mgr.getMessageText(null))
            Trace(message, true);

        mgr.releaseInstance();

        // Always returns an empty string; the outcome is only reported through the traced
        // messages.
        return "";
    }
}
