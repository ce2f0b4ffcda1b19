/*
 * Stand-in for the backup master agent's feature: its servers, and the version of the system it
 * was backed up from (not part of this project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

import java.util.Vector;

public class drfFeatureObject_v06_0 {
    public String FeatureName;
    public String Version;
    public Vector<drfServerObject> vServerObject = new Vector<drfServerObject>();
}
