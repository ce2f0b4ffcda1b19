/*
 * Stand-in for the backup master agent's feature as the history files of an older release record
 * it (not part of this project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

public class drfFeatureObject {
    public String FeatureName;
}
