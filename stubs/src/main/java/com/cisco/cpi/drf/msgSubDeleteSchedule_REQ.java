/*
 * Stand-in for the backup master agent's request to delete schedules (not part of this project;
 * see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

import java.util.Vector;

public class msgSubDeleteSchedule_REQ {
    public Vector<String> scheduleList;
}
