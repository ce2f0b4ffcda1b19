/*
 * Stand-in for the call-control server's preferences store (not part of this project): the keys
 * of a hive, kept in <root>/<hive>/prefs.xml in the java.util.Properties XML format. The root is
 * the subsystem's configuration directory: 1 = /usr/local/cm/conf, 4 = /usr/local/platform/conf.
 */
package com.cisco.ccm.util.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Preferences {

    private final File file;
    private final Properties values = new Properties();

    public Preferences(int subsystemId, String hive) throws PreferencesException {
        String root;
        if (subsystemId == 1) {
            root = "/usr/local/cm/conf";
        } else if (subsystemId == 4) {
            root = "/usr/local/platform/conf";
        } else {
            throw new PreferencesException("unknown subsystem " + subsystemId);
        }
        file = new File(root + "/" + hive + "/prefs.xml");
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                values.loadFromXML(in);
            } catch (IOException e) {
                throw new PreferencesException("cannot read " + file + ": " + e.getMessage());
            } finally {
                close(in);
            }
        }
    }

    public String get(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public void put(String key, String value) {
        values.setProperty(key, value);
    }

    public void save() throws PreferencesException {
        OutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            values.storeToXML(out, null);
        } catch (IOException e) {
            throw new PreferencesException("cannot write " + file + ": " + e.getMessage());
        } finally {
            close(out);
        }
    }

    public void close() {
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }
}
