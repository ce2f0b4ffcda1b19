/*
 * Stand-in for the backup master agent's reply with the state of the last job (0) or of the
 * running one (2) (not part of this project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

public class msgSubShow_Status_RES extends msgSubResponseBase {
    public drfStatusObject m_Status;
}
