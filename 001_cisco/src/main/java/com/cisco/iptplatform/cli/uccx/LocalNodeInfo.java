package com.cisco.iptplatform.cli.uccx;

import java.net.InetAddress;

/**
 * This class is used to get the Details of the Local Node like the Node ID,
 * installation path of the UCCX and IP Address of the Local Node.
 * 
 */
public class LocalNodeInfo {

	/**
	 * All three fields are set once in the constructor, and there are no setters.
	 */
	private final int nodeId;
	private final String installPath;
	private final InetAddress ipAddress;

	/**
	 * 
	 * @param pNodeId
	 *            The Node Id of the Local Node
	 * @param pInstallPath
	 *            Absolute path where the UCCX is installed.
	 * @param pIpAddress
	 *            IP Address object for the local Node.
	 */
	public LocalNodeInfo(int pNodeId, String pInstallPath, InetAddress pIpAddress) {
		// Values are stored as given. Nulls and negative node ids are not rejected.
		nodeId = pNodeId;
		installPath = pInstallPath;
		ipAddress = pIpAddress;
	}

	/**
	 * 
	 * @return Returns the local node ID as an int.
	 */
	public int getNodeId() {
		return nodeId;
	}

	/**
	 * 
	 * @return
	 * Get the absolute path where the UCCX ia installed.
	 * of the node like "C:\Program Files\wfavvid".
	 */
	public String getInstallPath() {
		return installPath;
	}

	/**
	 * 
	 * @return
	 * Get the IP Address object for this node.
	 * For example 127.0.0.1.
	 */
	public InetAddress getIpAddress() {
		return ipAddress;
	}
}
