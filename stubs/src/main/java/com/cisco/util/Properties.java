/*
 * Stand-in for the host platform's properties class (not part of this project): the properties of
 * a file of the configuration, which reload() reads again from that file.
 */
package com.cisco.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Properties extends java.util.Properties {

    private static final long serialVersionUID = 1L;

    private final transient File source;

    public Properties(File source) {
        this.source = source;
    }

    /** Replaces the properties with those of the file. */
    public synchronized void reload() throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            clear();
            load(in);
        } finally {
            in.close();
        }
    }
}
