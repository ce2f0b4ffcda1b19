/*
 * Stand-in for the backup master agent's state of the last or running job (not part of this
 * project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

import java.util.Vector;

public class drfStatusObject {
    /** Backup or Restore */
    public String m_sMode;
    /** RUNNING, SUCCESS, ERROR or CANCELLED */
    public String m_sResult;
    public String m_sError = "";
    public String m_sTARFile;
    public drfDeviceObject_v06_0 m_sStorageLocation;
    public int Percentage;
    public boolean m_CancelProgress;
    public Vector<drfFeatureObject_v06_0> m_FeatureArray = new Vector<drfFeatureObject_v06_0>();
    /** the process that runs the job */
    String owner;
}
