/*
 * Stand-in for the backup master agent's choice of a restore: the features to restore on a server
 * (not part of this project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

import java.util.Vector;

public class drfServerFeatureObject {
    public String ServerName;
    public Vector<String> vFeatures = new Vector<String>();
}
