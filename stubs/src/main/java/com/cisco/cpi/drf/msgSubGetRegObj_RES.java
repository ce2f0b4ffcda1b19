/*
 * Stand-in for the backup master agent's reply with the registered features (not part of this
 * project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

public class msgSubGetRegObj_RES extends msgSubResponseBase {
    public drfRegObject m_reg;
}
