/*
 * Stand-in for the backup master agent's request to save a new backup device (not part of this
 * project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

public class msgSubUpdateDestination_REQ {
    public drfDeviceObject_v06_0 m_Device = new drfDeviceObject_v06_0();
}
