/*
 * Stand-in for the backup master agent's settings (not part of this project; see drfConfigLibrary),
 * read by init() from /usr/local/platform/conf/drf/drf.properties.
 */
package com.cisco.cpi.drf;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class drfConfiguration {

    static final String FILE = "/usr/local/platform/conf/drf/drf.properties";

    public final Settings conf = new Settings();

    /** The settings, each kept at its default when the file lacks it. */
    public static class Settings {
        public int maxConfiguredSchedules = 10;
    }

    public void init() throws IOException {
        Properties p = new Properties();
        InputStream in = new FileInputStream(FILE);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        conf.maxConfiguredSchedules = Integer.parseInt(p.getProperty("maxConfiguredSchedules",
                String.valueOf(conf.maxConfiguredSchedules)).trim());
    }
}
