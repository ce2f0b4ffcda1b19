/*
 * Stand-in for the backup master agent's reply with the history (not part of this project; see
 * drfConfigLibrary).
 */
package com.cisco.cpi.drf;

import java.util.Vector;

public class msgSubShowHistory_RES extends msgSubResponseBase {
    public Vector<drfHistoryObject> m_vHistoryJobs;
}
