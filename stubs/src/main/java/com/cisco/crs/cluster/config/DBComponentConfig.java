/*
 * Stand-in for the host platform's configuration records (not part of this project): the database
 * server of a node, keyed by the node id.
 */
package com.cisco.crs.cluster.config;

import java.io.IOException;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;

public class DBComponentConfig extends Config {

    private DBComponentConfig(String nodeId) {
        super(nodeId);
    }

    public static Config[] getAllDBComponentConfig() throws ConfigException, IOException, ClassNotFoundException {
        return getAll(DBComponentConfig.class);
    }

    public int getNodeId() {
        return Integer.parseInt((String) getKey()[0]);
    }

    /** The name of the node's database server instance. */
    public String getInstanceName() {
        return value("instanceName");
    }
}
