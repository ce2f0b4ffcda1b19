/*
 * Stand-in for the host platform's telephony client library (not part of this project): the
 * client's trace settings, kept in <dir>/jtapi.ini as name=value lines: the trace levels
 * (WARNING, INFORMATIONAL, DEBUG), the debugging flags (JTAPI_DEBUGGING ...), and the trace file
 * size and count. Unreadable or missing settings count as off (0 for the numbers).
 */
package com.cisco.jtapi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JTAPIProperties {

    private static final Log LOG = LogFactory.getLog(JTAPIProperties.class);
    private static final String FILE = "jtapi.ini";
    private static final String[] TRACES = { "WARNING", "INFORMATIONAL", "DEBUG" };
    private static final String[] DEBUGGING = { "JTAPI_DEBUGGING", "JTAPIIMPL_DEBUGGING", "CTI_DEBUGGING",
        "CTIIMPL_DEBUGGING", "PROTOCOL_DEBUGGING", "MISC_DEBUGGING" };

    private final Properties values = new Properties();

    public JTAPIProperties(String dir) {
        File f = new File(dir, FILE);
        try {
            InputStream in = new FileInputStream(f);
            try {
                values.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LOG.warn("cannot read " + f + ": " + e.getMessage());
        }
    }

    public String[] getTraceNames() {
        return TRACES.clone();
    }

    public String[] getDebuggingNames() {
        return DEBUGGING.clone();
    }

    public boolean getTraceValue(String name) {
        return Boolean.parseBoolean(values.getProperty(name));
    }

    public boolean getDebuggingValue(String name) {
        return Boolean.parseBoolean(values.getProperty(name));
    }

    public void setTraceValue(String name, Boolean value) {
        values.setProperty(name, String.valueOf(value));
    }

    public void setDebuggingValue(String name, Boolean value) {
        values.setProperty(name, String.valueOf(value));
    }

    public int getNumTraceFiles() {
        return number("NumTraceFiles");
    }

    public void setNumTraceFiles(int count) {
        values.setProperty("NumTraceFiles", String.valueOf(count));
    }

    public int getTraceFileSize() {
        return number("TraceFileSize");
    }

    public void setTraceFileSize(int size) {
        values.setProperty("TraceFileSize", String.valueOf(size));
    }

    /** Writes the settings to <dir>/jtapi.ini; a failure is logged. */
    public void save(String dir) {
        File f = new File(dir, FILE);
        try {
            OutputStream out = new FileOutputStream(f);
            try {
                values.store(out, "telephony client trace settings");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LOG.error("cannot write " + f, e);
        }
    }

    private int number(String name) {
        try {
            return Integer.parseInt(values.getProperty(name, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
