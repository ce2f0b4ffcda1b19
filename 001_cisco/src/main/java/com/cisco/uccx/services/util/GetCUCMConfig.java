/*
 * Reads the configured CUCM host, prints it to standard output as one key=value pair and then
 * shuts its controller down. It works as a one-shot config query, not a long-running service;
 * keepAlive and stop do nothing.
 */
package com.cisco.uccx.services.util;

import com.cisco.config.ConfigException;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.crs.cluster.config.CCMAuthenticationConfig;
import com.cisco.manager.ManagerException;
import com.cisco.manager.Startable;
import com.cisco.manager.StartableController;

import java.io.IOException;

public class GetCUCMConfig implements Startable {

    /**
     * try to read from the config, Return null if not present
     */
    private String getCUCMIPs()
            throws ConfigNotFoundException, ConfigException, ClassNotFoundException, IOException {
        CCMAuthenticationConfig ccmConfig = CCMAuthenticationConfig.getCCMAuthenticationConfig();
        // With no config object the result is null, which start prints as an empty value.
        return ccmConfig != null ? ccmConfig.getCcmHost() : null;
    }

    @Override
    public void start(StartableController controller, String[] args) throws ManagerException {
        // For example, a host "h1" prints "CUCM_HOST=h1;" and a null host prints "CUCM_HOST=;",
        // with no newline after it.
        try {
            // pullout CUCMIp ips
            String cucmIps = getCUCMIPs();
            // print output before shutting down
            System.out.printf("CUCM_HOST=%s;", cucmIps != null ? cucmIps : "").flush();
        } catch (ConfigException | ClassNotFoundException | IOException e) {
            // Config, class-loading and I/O failures are wrapped in ManagerException, and no line
            // is printed. The finally block still calls shutdown before the exception leaves
            // start.
            throw new ManagerException("Exception while reading CUCM configuration", e);
        } finally {
            controller.shutdown();
        }
    }

    @Override
    public void keepAlive() throws ManagerException {
    }

    @Override
    public void stop() throws ManagerException {
    }
}
