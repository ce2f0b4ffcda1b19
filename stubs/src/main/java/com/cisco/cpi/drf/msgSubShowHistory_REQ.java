/*
 * Stand-in for the backup master agent's request for the history: m_iType 0 backups, 1 restores
 * (not part of this project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

public class msgSubShowHistory_REQ {
    public int m_iType;
}
