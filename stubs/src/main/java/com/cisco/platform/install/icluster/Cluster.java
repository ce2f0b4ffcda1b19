/*
 * Stand-in for the platform installer's cluster view (not part of this project). This machine is
 * the only node; whether it is the first node (the publisher, the cluster's master) is kept in the
 * stand-in appliance's platform configuration (CcmFirstNode).
 */
package com.cisco.platform.install.icluster;

import com.cisco.vos.platform.api.manager.ClusterManager;

public class Cluster {

    public boolean isNodeMaster() {
        return ClusterManager.isPrimaryNode();
    }
}
