/*
 * Stand-in for the host platform's configuration records (not part of this project): the state of
 * the administration set-up of a node, keyed by the node id.
 */
package com.cisco.crs.cluster.config;

import java.io.IOException;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;

public class AppAdminSetupConfig extends Config {

    private AppAdminSetupConfig(String nodeId) {
        super(nodeId);
    }

    public static AppAdminSetupConfig getAppAdminSetupConfig(int nodeId)
            throws ConfigException, IOException, ClassNotFoundException {
        return get(AppAdminSetupConfig.class, String.valueOf(nodeId));
    }

    public String getSetupState() {
        return value("setupState");
    }
}
