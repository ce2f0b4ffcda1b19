/*
 * Stand-in for the product's system parameters (not part of this project): whether calls use
 * secure RTP, the system parameter com.cisco.secureRTP of application.MADM.properties in the
 * configuration store (off when absent).
 */
package com.cisco.appadmin.systemparams.util;

import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;

public final class SystemParameterSecurityService {

    private SystemParameterSecurityService() {
    }

    public static boolean getSecureRTPStatusFromConfig() throws ConfigNotFoundException {
        return Boolean.parseBoolean(Config.getProperties("application.MADM.properties").getProperty("com.cisco.secureRTP"));
    }
}
