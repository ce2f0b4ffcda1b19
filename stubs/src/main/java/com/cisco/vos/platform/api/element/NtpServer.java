/*
 * Stand-in for the host platform's NTP server element (not part of this project): one configured
 * NTP server, given either by its address or by its host name; the other one is empty.
 */
package com.cisco.vos.platform.api.element;

public class NtpServer {

    private final String address;
    private final String hostname;

    /** A server as it is configured: an IPv4 or IPv6 address, else a host name. */
    public NtpServer(String server) {
        boolean isAddress = server.matches("[0-9.]+") || server.indexOf(':') >= 0;
        address = isAddress ? server : "";
        hostname = isAddress ? "" : server;
    }

    public String getAddress() {
        return address;
    }

    public String getHostname() {
        return hostname;
    }
}
