/*
 * Detects IPv6 and IPv6 DHCP settings and checks whether an IPv6 address is already in use on a
 * local interface. The constructor runs a settings script twice and caches both flags, so the
 * getters return values fixed at construction. check_dup_IPv6_addr first normalises the address
 * and confirms the interface exists, then runs ndisc6 through the inherited m_Exec and maps its
 * exit code to 1, 0 or -1.
 */
package com.cisco.iptplatform.cli;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;

public class ipv6NetworkUtils extends cmdBase {
    /**
     * Set only in initialize(); they stay false unless the script exits with 0 and its trimmed
     * output contains "enabled".
     */
    private boolean is_IPv6 = false;
    private boolean is_IPv6_dhcp = false;
    public static final String NDISC6 = "sudo /usr/bin/ndisc6 -1nq -r 1";

    public ipv6NetworkUtils() {
        super("ipv6NetworkUtils");
        initialize();
    }

    private void initialize() {
        // Check if IPv6 is enabled
        m_Exec.exec(Const.CMD_PATH_SCRIPT + "show_ipv6_settings.sh -i");
        Info("status:= " + m_Exec.getOutput());
        if (m_Exec.getReturnValue() == 0 && m_Exec.getOutput().trim().indexOf("enabled") > 0) {
            Info("Setting isIpv6");
            is_IPv6 = true;
        }

        // Check if IPv6 DHCP is enabled
        m_Exec.exec(Const.CMD_PATH_SCRIPT + "show_ipv6_settings.sh -d");
        if (m_Exec.getReturnValue() == 0 && m_Exec.getOutput().trim().indexOf("enabled") > 0) {
            Info("Setting is_IPv6_dhcp");
            is_IPv6_dhcp = true;
        }
    }

    /**
     * Input without a colon is rejected before any parsing, so IPv4 addresses and host names
     * return false; a string containing a colon that does not parse is logged and also returns
     * false.
     */
    public boolean is_IPv6Address(String address) {
        if (address == null) {
            return false;
        }
        if (!address.contains(":")) {
            return false;
        }

        try {
            Inet6Address.getByName(address);
            return true;
        } catch (Exception ex) {
            Info(address + " is an invalid IPv6 Address." + ex.getMessage());
            return false;
        }
    }

    public boolean get_is_IPv6() {
        return is_IPv6;
    }

    public boolean get_is_IPv6_dhcp() {
        return is_IPv6_dhcp;
    }

    private String toIPv6Literal(String address) {
        if (address == null || !address.contains(":")) {
            return null;
        }
        try {
            InetAddress parsed = InetAddress.getByName(address);
            if (parsed instanceof Inet6Address) {
                return parsed.getHostAddress();
            }
        } catch (Exception ex) {
            Info(address + " is an invalid IPv6 Address." + ex.getMessage());
        }
        return null;
    }

    /**
     * Accepts only a name that resolves to a local interface and matches that interface's name
     * exactly.
     */
    private boolean isInterfaceName(String eth) {
        if (eth == null) {
            return false;
        }
        try {
            NetworkInterface nif = NetworkInterface.getByName(eth);
            return nif != null && eth.equals(nif.getName());
        } catch (SocketException ex) {
            Info("check_dup_IPv6_addr: unable to look up interface: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Returns 1 when a neighbour answers for the address, 0 when ndisc6 exits with 2 (not in use),
     * and -1 for invalid input or any other exit code.
     */
    public int check_dup_IPv6_addr(String eth, String ipv6Addr) {
        int rc;
        String addr = toIPv6Literal(ipv6Addr);
        if (addr == null || !isInterfaceName(eth)) {
            Info("check_dup_IPv6_addr: invalid address or interface");
            return -1;
        }
        // The command line is built only from the normalised literal and a confirmed interface
        // name, never from the caller's raw address string.
        String cmd = NDISC6 + " " + addr + " " + eth;

        Debug("running " + cmd);
        m_Exec.exec(cmd);
        rc = m_Exec.getReturnValue();
        if (rc == 0) {
            Info("check_dup_IPv6_addr: duplicate addr found: mac addr=" + m_Exec.getOutput());
            return 1;
        } else if (rc == 2) {
            Info("check_dup_IPv6_addr: address not in use");
            return 0;
        } else {
            Info("check_dup_IPv6_addr: error running ndisc6:" + m_Exec.getOutput());
        }

        return -1;
    }
}
