/*
 * Stand-in for the backup master agent's server of a feature, with the components of the feature
 * on it (not part of this project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

import java.util.Vector;

public class drfServerObject {
    public String ServerName;
    public Vector<drfComponentObject_v06_0> vComponentObject = new Vector<drfComponentObject_v06_0>();
}
