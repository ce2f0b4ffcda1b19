/*
 * Stand-in for the backup master agent's request for the features in a backup archive, with the
 * device that holds it and the old security password (not part of this project; see
 * drfConfigLibrary).
 */
package com.cisco.cpi.drf;

public class msgSubListFeatures_REQ {
    public String m_sFileName;
    public String devicetype;
    public String devicepath;
    public String hostname;
    public String username;
    public String password;
    public String m_sSecPass;
}
