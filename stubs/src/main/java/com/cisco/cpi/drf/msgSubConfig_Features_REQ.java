/*
 * Stand-in for the backup master agent's request to save the configured feature list (not part of
 * this project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

import java.util.List;

public class msgSubConfig_Features_REQ {
    public List<String> m_sFeatureList;
}
