/*
 * Stand-in for the backup master agent's request to disable schedules (not part of this project;
 * see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

import java.util.Set;

public class msgSubDisableScheduler_REQ {
    public Set<String> scheduleIds;
}
