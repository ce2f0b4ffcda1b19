/*
 * Stand-in for the product's store of service account passwords (not part of this project): the
 * passwords are kept in a plain properties file, a key a password. Without a file name, the
 * product's file under /opt/cisco/uccx/properties is read.
 */
package com.cisco.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ShadowAccessor {

    private static final String DEFAULT_FILE = "/opt/cisco/uccx/properties/extusers.properties";

    private final String file;

    public ShadowAccessor() {
        this(DEFAULT_FILE);
    }

    public ShadowAccessor(String file) {
        this.file = file;
    }

    /** The password kept under the key; an unreadable file or a missing key is an exception. */
    public String getPassword(String key) {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
        String password = p.getProperty(key);
        if (password == null) {
            throw new IllegalStateException("No password for " + key + " in " + file);
        }
        return password;
    }
}
