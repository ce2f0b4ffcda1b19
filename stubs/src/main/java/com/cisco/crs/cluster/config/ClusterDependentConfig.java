/*
 * Stand-in for the host platform's configuration records (not part of this project): settings of
 * a node that follow the software installed on it, keyed by the node id.
 */
package com.cisco.crs.cluster.config;

import java.io.IOException;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;

public class ClusterDependentConfig extends Config {

    private ClusterDependentConfig(String nodeId) {
        super(nodeId);
    }

    public static ClusterDependentConfig getClusterDependentConfig(int nodeId)
            throws ConfigException, IOException, ClassNotFoundException {
        return get(ClusterDependentConfig.class, String.valueOf(nodeId));
    }

    /** The version of the telephony client library installed on the node. */
    public String getJtapiVer() {
        return value("jtapiVer");
    }

    public void setJtapiVer(String version) {
        setValue("jtapiVer", version);
    }
}
