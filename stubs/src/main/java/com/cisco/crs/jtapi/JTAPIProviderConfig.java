/*
 * Stand-in for the host platform's configuration records (not part of this project): the
 * call-control servers of the telephony provider, for the cluster and per node; one record.
 */
package com.cisco.crs.jtapi;

import java.io.IOException;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;

public class JTAPIProviderConfig extends Config {

    protected JTAPIProviderConfig(String key) {
        super(key);
    }

    public static JTAPIProviderConfig getJTAPIProviderConfig()
            throws ConfigException, IOException, ClassNotFoundException {
        return get(JTAPIProviderConfig.class, CLUSTER);
    }

    public String getCallManager() {
        return value("callManager");
    }

    public String getCallManager(int nodeId) {
        return value("callManager." + nodeId);
    }

    public void setCallManager(String hosts) {
        setValue("callManager", hosts);
    }

    public void setCallManager(int nodeId, String hosts) {
        setValue("callManager." + nodeId, hosts);
    }
}
