/*
 * Lists the cluster's nodes by running list_cluster.sh and turning each output line into a
 * ClusterNode. It then answers whether a given name refers to one of those nodes. The one-argument
 * isClusterNode runs the script again on each call, and the two-argument form reuses a list the
 * caller already has.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClusterUtil {

    private static Log log = LogFactory.getLog(ClusterUtil.class);

    public static final String LIST_CLUSTER_CMD = "/usr/local/bin/base_scripts/list_cluster.sh";

    /**
     * Each non-blank line is split on whitespace as address, name, then optional alias and type.
     * Two tokens give address and name, three add the type, and four or more give address, name,
     * alias and type, with extra tokens ignored. Lines with a single token are skipped, and null
     * output gives an empty list.
     */
    public static ArrayList getClusterNodes() {
	ArrayList clusterNodes = new ArrayList();
	cmExecCommand listCmd = new cmExecCommand();
	listCmd.exec(LIST_CLUSTER_CMD);
	String listCmdResults = listCmd.getOutput();
	if (listCmdResults != null) {
	    String[] resArray = listCmdResults.split("\n");
	    for (int idx = 0; idx < resArray.length; idx++) {
		if (resArray[idx].length() > 0) {
		    StringTokenizer strTok = new StringTokenizer(resArray[idx]);
		    int count = strTok.countTokens();
		    String alias = "";
		    if (count > 1) {
			String addr = strTok.nextToken();
			String name = strTok.nextToken();
			if (count > 3) {
			    alias = strTok.nextToken();
			}
			String type = (count > 2) ? strTok.nextToken() : "";
			log.info("cluster node: " + name + "  " + addr + " "
				+ alias + " " + type);
			clusterNodes.add(new ClusterNode(name, addr, alias, type));
		    }
		}
	    }
	}
	return clusterNodes;
    }

    public static boolean isClusterNode(String node) {
	return isClusterNode(node, getClusterNodes());

    }

    /**
     * Case-sensitive exact comparison against each node's address, alias and host name, stopping
     * at the first match. A null node or a null or empty list returns false.
     */
    public static boolean isClusterNode(String node, ArrayList clusterNodes) {
	boolean match = false;
	if ((node != null) && (clusterNodes != null)
		&& (clusterNodes.size() > 0)) {
	    ClusterNode currentNode = null;
	    Iterator clusterNodeIterator = clusterNodes.iterator();
	    while (clusterNodeIterator.hasNext()) {
		currentNode = (ClusterNode) clusterNodeIterator.next();
		if (node.equals(currentNode.getAddress())
			|| node.equals(currentNode.getAlias())
			|| node.equals(currentNode.getHostname())) {
		    log.info("node [" + node
			    + "] matches cluster node");
		    match = true;
		    break;
		}
	    }
	}
	return match;
    }

}
