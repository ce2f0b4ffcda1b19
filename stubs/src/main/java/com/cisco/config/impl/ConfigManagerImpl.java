/*
 * Stand-in for the host platform's configuration manager (not part of this project). The manager
 * framework (ManagerManagerImpl) starts it with the product's root directory; it keeps the
 * configuration records in files under <root>/conf/config (see Config) and names the kinds of
 * record it serves.
 */
package com.cisco.config.impl;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.cisco.config.Config;
import com.cisco.config.ConfigSchema;
import com.cisco.crs.chat.ChatSocialMinerConfig;
import com.cisco.crs.cluster.config.AppAdminSetupConfig;
import com.cisco.crs.cluster.config.CCMAuthenticationConfig;
import com.cisco.crs.cluster.config.ClusterDependentConfig;
import com.cisco.crs.cluster.config.ClusterSpecificConfig;
import com.cisco.crs.cluster.config.DBComponentConfig;
import com.cisco.crs.cluster.config.LicenseConfig;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.crs.cluster.config.PropertiesConfig;
import com.cisco.crs.jtapi.JTAPIProviderConfig;
import com.cisco.crs.rmcm.IAQJtapiProviderConfig;

public final class ConfigManagerImpl {

    private static volatile ConfigManagerImpl instance = null;

    private final File storeDir;
    private final List<ConfigSchema> schemas = new ArrayList<ConfigSchema>();

    private ConfigManagerImpl(File storeDir) {
        this.storeDir = storeDir;
        List<Class<? extends Config>> classes = new ArrayList<Class<? extends Config>>();
        classes.add(NodeConfig.class);
        classes.add(DBComponentConfig.class);
        classes.add(CCMAuthenticationConfig.class);
        classes.add(ClusterSpecificConfig.class);
        classes.add(ClusterDependentConfig.class);
        classes.add(AppAdminSetupConfig.class);
        classes.add(LicenseConfig.class);
        classes.add(PropertiesConfig.class);
        classes.add(JTAPIProviderConfig.class);
        classes.add(IAQJtapiProviderConfig.class);
        classes.add(ChatSocialMinerConfig.class);
        for (Class<? extends Config> c : classes) {
            schemas.add(new ConfigSchema(c));
        }
    }

    /** The running manager, or null before the manager framework started it. */
    public static ConfigManagerImpl instance() {
        return instance;
    }

    /** Started once per process by the manager framework; later calls return the running one. */
    public static synchronized ConfigManagerImpl start(String rootDir) {
        if (instance == null) {
            instance = new ConfigManagerImpl(new File(rootDir, "conf/config"));
        }
        return instance;
    }

    public File getStoreDir() {
        return storeDir;
    }

    public Iterator<ConfigSchema> getAllSchemas() {
        return new ArrayList<ConfigSchema>(schemas).iterator();
    }
}
