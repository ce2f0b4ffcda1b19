/*
 * Stand-in for the host platform's configuration records (not part of this project): a properties
 * file of the configuration, such as the trace settings system.MIVR.properties, keyed by its file
 * name.
 */
package com.cisco.crs.cluster.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.util.Properties;

public class PropertiesConfig extends Config {

    private Properties properties;

    private PropertiesConfig(String filename) {
        super(filename);
    }

    public static PropertiesConfig getPropertiesConfig(String filename)
            throws ConfigException, IOException, ClassNotFoundException {
        return get(PropertiesConfig.class, filename);
    }

    public String getFilename() {
        return (String) getKey()[0];
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    @Override
    protected void read(File f) throws IOException {
        properties = new Properties(f);
        properties.reload();
    }

    @Override
    protected void write(File f) throws IOException {
        OutputStream out = new FileOutputStream(f);
        try {
            properties.store(out, null);
        } finally {
            out.close();
        }
    }

    @Override
    public String toString() {
        return "PropertiesConfig " + getFilename() + " " + properties;
    }
}
