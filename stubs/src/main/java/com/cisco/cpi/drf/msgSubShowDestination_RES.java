/*
 * Stand-in for the backup master agent's reply with one backup device (null when there is none of
 * that name) (not part of this project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

public class msgSubShowDestination_RES extends msgSubResponseBase {
    public drfDeviceObject_v06_0 m_Destination;
}
