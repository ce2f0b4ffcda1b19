/*
 * Stand-in for the backup master agent's record of a finished backup or restore (not part of this
 * project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

import java.util.Vector;

public class drfHistoryObject {
    /** Backup or Restore */
    public String type;
    public String tarname;
    public drfDeviceObject_v06_0 destination;
    public String timestamp;
    public String status;
    public String backupType;
    /** drfFeatureObject_v06_0 (or drfFeatureObject in older files) */
    public Vector<Object> vFeatures = new Vector<Object>();
}
