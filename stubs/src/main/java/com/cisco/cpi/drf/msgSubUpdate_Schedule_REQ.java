/*
 * Stand-in for the backup master agent's request to save a new schedule (not part of this project;
 * see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

public class msgSubUpdate_Schedule_REQ {
    public drfScheduleObject_v06_0 m_Schedule;
    public String UserID;
    public String ClientIP;
}
