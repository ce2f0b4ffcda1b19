/*
 * Stand-in for the backup master agent's reply with the schedules by name (not part of this
 * project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

import java.util.HashMap;

public class msgSubShowSchedule_RES extends msgSubResponseBase {
    public HashMap<String, drfScheduleObject_v06_0> m_Schedules;
}
