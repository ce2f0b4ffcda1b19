/*
 * Stand-in for the host platform's configuration records (not part of this project): the
 * call-control server hosts that authenticate users, for the cluster (a comma-separated list) and
 * per node; one record.
 */
package com.cisco.crs.cluster.config;

import java.io.IOException;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;

public class CCMAuthenticationConfig extends Config {

    private CCMAuthenticationConfig(String key) {
        super(key);
    }

    /** The record, or null when the cluster has none yet. */
    public static CCMAuthenticationConfig getCCMAuthenticationConfig()
            throws ConfigException, IOException, ClassNotFoundException {
        return find(CCMAuthenticationConfig.class, CLUSTER);
    }

    public String getCcmHost() {
        return value("ccmHost");
    }

    public String getCcmHost(int nodeId) {
        return value("ccmHost." + nodeId);
    }

    public void setCcmHost(String hosts) {
        setValue("ccmHost", hosts);
    }

    public void setCcmHost(int nodeId, String hosts) {
        setValue("ccmHost." + nodeId, hosts);
    }
}
