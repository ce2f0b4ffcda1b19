/*
 * Stand-in for the backup master agent's reply with the backup devices by name (not part of this
 * project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

import java.util.HashMap;

public class msgSubShowDeviceList_RES extends msgSubResponseBase {
    public HashMap<String, drfDeviceObject_v06_0> m_vStorageLocations;
}
