/*
 * Stand-in for the backup master agent's request to enable schedules (not part of this project;
 * see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

import java.util.Set;

public class msgSubEnableScheduler_REQ {
    public Set<String> scheduleIds;
}
