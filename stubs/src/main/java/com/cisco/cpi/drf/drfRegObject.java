/*
 * Stand-in for the backup master agent's registration: the features registered with it (not part
 * of this project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

import java.util.List;
import java.util.Vector;

public class drfRegObject {
    public List<drfFeatureObject_v06_0> m_FeatureList = new Vector<drfFeatureObject_v06_0>();
}
