/*
 * Stand-in for the backup master agent's helpers (not part of this project; see drfConfigLibrary).
 */
package com.cisco.cpi.drf;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class drfUtils {

    /** True on a VMware virtual machine, as the firmware's system vendor tells. */
    public static boolean IsPlatformVmware() {
        try {
            return new String(Files.readAllBytes(Paths.get("/sys/class/dmi/id/sys_vendor")), StandardCharsets.UTF_8)
                    .toLowerCase().contains("vmware");
        } catch (IOException e) {
            return false;
        }
    }
}
