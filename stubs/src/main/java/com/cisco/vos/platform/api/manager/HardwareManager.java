/*
 * Stand-in for the host platform's hardware manager (not part of this project): the settings of
 * this machine's disks. The write-back cache counts as disabled when a disk of this machine (a
 * block device backed by a device: /sys/block/<disk>/device) writes through its cache
 * (/sys/block/<disk>/queue/write_cache).
 */
package com.cisco.vos.platform.api.manager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class HardwareManager {

    private static final String BLOCK = "/sys/block";

    private HardwareManager() {
    }

    public static HardwareManager getInstance() {
        return new HardwareManager();
    }

    public void releaseInstance() {
    }

    public HardwareSettings getHardwareSettings() {
        return new HardwareSettings();
    }

    public static class HardwareSettings {

        public boolean isWriteCacheDisabled() {
            File[] disks = new File(BLOCK).listFiles();
            for (int i = 0; disks != null && i < disks.length; i++) {
                File cache = new File(disks[i], "queue/write_cache");
                try {
                    if (new File(disks[i], "device").exists() && cache.canRead()
                            && new String(Files.readAllBytes(cache.toPath())).trim().equals("write through")) {
                        return true;
                    }
                } catch (IOException e) {
                    // a disk whose setting cannot be read is not counted
                }
            }
            return false;
        }
    }
}
