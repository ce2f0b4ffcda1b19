/*
 * Stand-in for the host platform's persisted upgrade state (not part of this project): what the
 * stand-in installer (SoftwareManager) keeps between calls and sessions in
 * /var/log/install/upgrade-state.properties: the stage and the session that owns the upgrade, the
 * source (local directory, or remote server, user and protocol), the install files found there,
 * valid ones and refused ones with their reject code, the chosen file and its checksum, the
 * upgrade log and the process doing the work.
 */
package com.cisco.vos.platform.api.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.cisco.vos.platform.api.element.UpgradeFile;

public class UpgradeState {

    static final File FILE = new File("/var/log/install/upgrade-state.properties");
    static final String STAGE = "stage", OWNER = "owner", LOCATION = "location", PROTOCOL = "protocol",
            DIRECTORY = "directory", SERVER = "server", USER = "user", FILENAME = "filename",
            CHECKSUM = "checksum", LOG = "log", PID = "pid";
    /** Prefix of the keys of the files found: file.<name> = reject code, "" for a valid file. */
    static final String FOUND = "file.";

    final Properties values;

    UpgradeState(Properties values) {
        this.values = values;
    }

    /** The persisted state, or null when none is kept. */
    static synchronized UpgradeState read() {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(FILE)) {
            p.load(in);
        } catch (IOException e) {
            return null;
        }
        return new UpgradeState(p);
    }

    synchronized void write() {
        try {
            FILE.getParentFile().mkdirs();
            File tmp = new File(FILE.getPath() + ".new");
            try (OutputStream out = new FileOutputStream(tmp)) {
                values.store(out, "upgrade state of the stand-in installer");
            }
            Files.move(tmp.toPath(), FILE.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + FILE + ": " + e.getMessage(), e);
        }
    }

    String get(String key) {
        return values.getProperty(key);
    }

    void set(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
    }

    public HashMap<String, UpgradeFile> getValidUpgrades() {
        return found(true);
    }

    public Map<String, UpgradeFile> getInvalidUpgrades() {
        return found(false);
    }

    private HashMap<String, UpgradeFile> found(boolean valid) {
        HashMap<String, UpgradeFile> files = new HashMap<String, UpgradeFile>();
        for (String key : values.stringPropertyNames()) {
            if (key.startsWith(FOUND) && values.getProperty(key).isEmpty() == valid) {
                UpgradeFile f = new UpgradeFile(key.substring(FOUND.length()));
                f.setRejectCode(values.getProperty(key));
                files.put(f.getName(), f);
            }
        }
        return files;
    }

    /** "remote" or "local". */
    public String getLocation() {
        return get(LOCATION);
    }

    /** "protocol.sftp" or "protocol.ftp". */
    public String getRemoteTransferProtocol() {
        return get(PROTOCOL);
    }

    /** The chosen file, with its checksum once downloaded; null before one is chosen. */
    public UpgradeFile getUpgradeFile() {
        if (get(FILENAME) == null) {
            return null;
        }
        UpgradeFile f = new UpgradeFile(get(FILENAME));
        f.setChecksum(values.getProperty(CHECKSUM, ""));
        return f;
    }

    public String getFilename() {
        return get(FILENAME);
    }

    public String getDirectory() {
        return get(DIRECTORY);
    }

    public String getRemoteServer() {
        return get(SERVER);
    }

    public String getRemoteUserName() {
        return get(USER);
    }
}
