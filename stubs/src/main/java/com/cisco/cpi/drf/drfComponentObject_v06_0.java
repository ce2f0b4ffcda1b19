/*
 * Stand-in for the backup master agent's component of a feature, with the state of its part of a
 * job (not part of this project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

import java.util.Date;

public class drfComponentObject_v06_0 {
    public String ComponentName;
    public String Status;
    public Date m_dStartTime;
    public String LogLocation;
}
