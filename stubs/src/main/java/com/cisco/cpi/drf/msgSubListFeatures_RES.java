/*
 * Stand-in for the backup master agent's reply with the features of an archive (m_FeatureList) or
 * the registered feature names (sArrRegFeatures) (not part of this project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

public class msgSubListFeatures_RES extends msgSubResponseBase {
    public drfFeatureObject_v06_0[] m_FeatureList = new drfFeatureObject_v06_0[0];
    public String[] sArrRegFeatures = new String[0];
}
