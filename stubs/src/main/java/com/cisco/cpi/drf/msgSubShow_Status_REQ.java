/*
 * Stand-in for the backup master agent's request for the state of the last or running job (not
 * part of this project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

public class msgSubShow_Status_REQ {
}
