/*
 * Stand-in for the host platform's cluster manager (not part of this project). This machine is
 * the only node; the first node's (publisher's) name and address are kept in the stand-in
 * appliance's platform configuration (IPSecMasterHost, IPSecMasterIpAddr; the address also as the
 * database's and the NTP server's, CcmDBIpAddr and NTPServerIpAddr, which the web application's
 * publisher page shows), and whether this node is the first one in CcmFirstNode.
 */
package com.cisco.vos.platform.api.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ClusterManager {

    private final List<String> messages = new ArrayList<String>();

    private ClusterManager() {
    }

    public static ClusterManager getInstance() {
        return new ClusterManager();
    }

    public void releaseInstance() {
        messages.clear();
    }

    public static boolean isPrimaryNode() {
        return "yes".equalsIgnoreCase(PlatformConfig.get("CcmFirstNode"));
    }

    public String getPrimaryHostname() {
        return PlatformConfig.get("IPSecMasterHost");
    }

    public String getPrimaryNode() {
        return PlatformConfig.get("IPSecMasterIpAddr");
    }

    /** Refused on the first node, which has no publisher to name. */
    public void setPrimaryHostname(String hostname) {
        messages.clear();
        if (isPrimaryNode()) {
            messages.add("The publisher cannot be changed on the first node.");
        } else if (!hostname.matches("[A-Za-z][A-Za-z0-9-]{0,62}")) {
            messages.add("Invalid hostname: " + hostname);
        } else {
            PlatformConfig.set("IPSecMasterHost", hostname);
            messages.add("The publisher hostname is now " + hostname + ".");
        }
    }

    /** Refused on the first node and for a value that is not an IPv4 address. */
    public void setPrimaryNode(String ip) {
        messages.clear();
        if (isPrimaryNode()) {
            messages.add("The publisher cannot be changed on the first node.");
        } else if (!isIPv4(ip)) {
            messages.add("Invalid IP address: " + ip);
        } else {
            PlatformConfig.set("IPSecMasterIpAddr", ip);
            PlatformConfig.set("CcmDBIpAddr", ip);
            PlatformConfig.set("NTPServerIpAddr", ip);
            messages.add("The publisher IP address is now " + ip + ".");
        }
    }

    /** The messages of the last change. */
    public List<String> getMessageText(Locale locale) {
        return new ArrayList<String>(messages);
    }

    private static boolean isIPv4(String ip) {
        if (!ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return false;
        }
        for (String part : ip.split("\\.")) {
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
