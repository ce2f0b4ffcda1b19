/*
 * Stand-in for the host platform's IPsec manager factory (not part of this project): hands out a
 * manager of the stand-in appliance's IPsec store (see IPSecManager).
 */
package com.cisco.cpi.ipsec;

public class IPSecManagerFactory {

    public static IPSecManager getIPSecManager() {
        return new IPSecManager();
    }
}
