/*
 * Stand-in for the backup master agent's request for the backup devices (not part of this project;
 * see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

public class msgSubShowDeviceList_REQ {
}
