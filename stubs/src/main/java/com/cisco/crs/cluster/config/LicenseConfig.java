/*
 * Stand-in for the host platform's configuration records (not part of this project): a licence
 * file uploaded to the cluster, keyed by its file name; its content is kept as it came.
 */
package com.cisco.crs.cluster.config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;

public class LicenseConfig extends Config {

    private byte[] license = new byte[0];

    private LicenseConfig(String fileName) {
        super(fileName);
    }

    public static LicenseConfig getLicenseConfig(String fileName)
            throws ConfigException, IOException, ClassNotFoundException {
        return get(LicenseConfig.class, fileName);
    }

    public static Config[] getAllLicenseConfig() throws ConfigException, IOException, ClassNotFoundException {
        return getAll(LicenseConfig.class);
    }

    public static void deleteLicenseConfig(String fileName) throws ConfigException {
        delete(LicenseConfig.class, fileName);
    }

    public byte[] getLicense() {
        return license.clone();
    }

    @Override
    protected void read(File f) throws IOException {
        license = Files.readAllBytes(f.toPath());
    }

    @Override
    protected void write(File f) throws IOException {
        Files.write(f.toPath(), license);
    }
}
