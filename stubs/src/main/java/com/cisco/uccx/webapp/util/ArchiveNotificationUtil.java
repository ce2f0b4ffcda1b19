/*
 * Stand-in for the product's administration web application (not part of this project): the
 * notice shown while an archive (backup) of the cluster runs, which the archive writes to
 * /opt/cisco/uccx/conf/archiveInProgress.txt and removes at its end.
 */
package com.cisco.uccx.webapp.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class ArchiveNotificationUtil {

    public static final String FILE = "/opt/cisco/uccx/conf/archiveInProgress.txt";

    private ArchiveNotificationUtil() {
    }

    /** The notice, or "" when no archive runs. */
    public static String readArchiveInProgress() {
        File f = new File(FILE);
        if (!f.isFile()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(f.toPath()), "UTF-8").trim();
        } catch (IOException e) {
            return "An archive is in progress.";
        }
    }
}
