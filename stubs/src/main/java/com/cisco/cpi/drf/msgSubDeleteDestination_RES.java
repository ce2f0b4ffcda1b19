/*
 * Stand-in for the backup master agent's reply to a device delete: results holds the devices kept
 * because schedules use them (not part of this project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

import java.util.LinkedHashMap;
import java.util.Map;

public class msgSubDeleteDestination_RES extends msgSubResponseBase {
    public Map<String, String> results = new LinkedHashMap<String, String>();
}
