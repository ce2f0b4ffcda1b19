/*
 * Stand-in for the host platform's configuration records (not part of this project): settings of
 * the whole cluster, one record.
 */
package com.cisco.crs.cluster.config;

import java.io.IOException;
import java.util.Date;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;

public class ClusterSpecificConfig extends Config {

    private ClusterSpecificConfig(String key) {
        super(key);
    }

    public static ClusterSpecificConfig getClusterSpecificConfig()
            throws ConfigException, IOException, ClassNotFoundException {
        return get(ClusterSpecificConfig.class, CLUSTER);
    }

    /** When the cluster was installed; its time identifies the cluster. */
    public Date getInstallId() {
        return new Date(Long.parseLong(value("installId")));
    }

    /** Whether the call-control server hosts are set per node rather than for the cluster. */
    public boolean isNodeSpecific() {
        return Boolean.parseBoolean(value("nodeSpecific"));
    }
}
