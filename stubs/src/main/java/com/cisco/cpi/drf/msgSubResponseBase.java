/*
 * Stand-in for the backup master agent's base of its replies: 0 is success, 1 an error told in
 * m_sErrDesc (not part of this project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

public class msgSubResponseBase {
    public int m_iResponse = 0;
    public String m_sErrDesc = "";
}
