/*
 * Stand-in for the backup master agent's reply to a schedule delete (not part of this project; see
 * drfConfigLibrary).
 */
package com.cisco.cpi.drf;

public class msgSubDeleteSchedule_RES extends msgSubResponseBase {
}
