/*
 * Stand-in for the backup master agent's backup device: LOCAL (a directory here), NETWORK (a
 * directory on an SFTP server) or TAPE (a tape device file) (not part of this project; see
 * drfConfigLibrary).
 */
package com.cisco.cpi.drf;

import java.util.Vector;

public class drfDeviceObject_v06_0 {
    public String storagelocationname;
    public String version;
    public String devicetype;
    public String devicepath;
    public String hostname;
    public String username;
    public String password;
    public int m_iBackupSetCount = 2;
    public Vector<String> schedules = new Vector<String>();
}
