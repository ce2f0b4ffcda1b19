/*
 * Stand-in for the host platform's table of local service ports (not part of this project).
 */
package com.cisco.vos.platform.net;

public enum Port {
    _LICENSE_MAC_PORT(8555);

    private final int port;

    Port(int port) {
        this.port = port;
    }

    public int toInt() {
        return port;
    }
}
