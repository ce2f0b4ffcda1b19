/*
 * Stand-in for the backup master agent's request to restore features from an archive (not part of
 * this project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

import java.util.Vector;

public class msgSubRestore_REQ {
    public String destinationId;
    public String m_BackupFile;
    public Vector<drfServerFeatureObject> m_ServerList = new Vector<drfServerFeatureObject>();
    public boolean performFileIntegrityCheck;
}
