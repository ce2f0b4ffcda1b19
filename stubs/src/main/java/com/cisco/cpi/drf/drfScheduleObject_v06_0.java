/*
 * Stand-in for the backup master agent's backup schedule (not part of this project; see
 * drfConfigLibrary).
 */
package com.cisco.cpi.drf;

import java.util.Vector;

public class drfScheduleObject_v06_0 {
    public String ID;
    public String deviceId;
    public boolean m_bEnabled;
    public Vector<String> m_sFeatureList = new Vector<String>();
    /** yyyyMMddHHmmss */
    public String executetime;
    public String frequency;
    public String[] daysOfWeek;
    public int numBackupCopies;
    public String comment;
}
