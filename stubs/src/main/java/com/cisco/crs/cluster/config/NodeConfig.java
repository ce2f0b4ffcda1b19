/*
 * Stand-in for the host platform's configuration records (not part of this project): a node of
 * the cluster, keyed by its node id. This machine is the only node; stubs/host/install.sh writes
 * its record with this machine's name and address.
 */
package com.cisco.crs.cluster.config;

import java.io.IOException;
import java.util.Date;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigNotFoundException;

public class NodeConfig extends Config {

    private NodeConfig(String nodeId) {
        super(nodeId);
    }

    public static Config[] getAllNodeConfig() throws ConfigException, IOException, ClassNotFoundException {
        return getAll(NodeConfig.class);
    }

    /** The node whose computer name is this (short) host name. */
    public static NodeConfig getNodeConfig(String shortHostName)
            throws ConfigException, IOException, ClassNotFoundException {
        for (Config c : getAllNodeConfig()) {
            NodeConfig node = (NodeConfig) c;
            if (shortHostName.equalsIgnoreCase(node.getComputerName())) {
                return node;
            }
        }
        throw new ConfigNotFoundException("no node is named " + shortHostName);
    }

    public int getNodeId() {
        return Integer.parseInt((String) getKey()[0]);
    }

    /** The node's addresses, the first one being the node's own. */
    public String[] getIpAddresses() {
        return value("ipAddresses").split(",");
    }

    public String getInstallPath() {
        return value("installPath");
    }

    public String getComputerName() {
        return value("computerName");
    }

    /** The start of the licence grace period; null clears it. */
    public void setGraceBeginDate(Date date) {
        setValue("graceBeginDate", date == null ? null : String.valueOf(date.getTime()));
    }

    @Override
    public String toString() {
        return "NodeConfig " + getNodeId() + " " + getComputerName() + " " + value("ipAddresses");
    }
}
