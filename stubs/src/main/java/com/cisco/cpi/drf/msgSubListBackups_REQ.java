/*
 * Stand-in for the backup master agent's request for the archives on a device (not part of this
 * project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

public class msgSubListBackups_REQ {
    public String devicetype;
    public String devicepath;
    public String hostname;
    public String username;
    public String password;
}
