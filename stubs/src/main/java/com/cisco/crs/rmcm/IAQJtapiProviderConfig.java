/*
 * Stand-in for the host platform's configuration records (not part of this project): the
 * call-control servers of the resource manager's telephony provider, for the cluster and per
 * node; one record, kept apart from the main provider's.
 */
package com.cisco.crs.rmcm;

import java.io.IOException;

import com.cisco.config.ConfigException;
import com.cisco.crs.jtapi.JTAPIProviderConfig;

public class IAQJtapiProviderConfig extends JTAPIProviderConfig {

    private IAQJtapiProviderConfig(String key) {
        super(key);
    }

    public static IAQJtapiProviderConfig getIAQJtapiProviderConfig()
            throws ConfigException, IOException, ClassNotFoundException {
        return get(IAQJtapiProviderConfig.class, CLUSTER);
    }
}
