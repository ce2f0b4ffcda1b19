/*
 * Stand-in for the product's REST helpers (not part of this project): the platform's application
 * administrator, as the platform configuration keeps it (ApplUserUsername, ApplUserPwCrypt).
 */
package com.cisco.uccx;

import com.cisco.vos.platform.api.manager.PlatformConfig;

public final class UccxRestUtils {

    private UccxRestUtils() {
    }

    /** "<user id>##<secret>"; the secret is the password as stored, a crypt. */
    public static String getPlatformAdminCredentials() {
        String user = PlatformConfig.get("ApplUserUsername");
        if (user == null || user.length() == 0) {
            throw new IllegalStateException("the platform has no application administrator");
        }
        String secret = PlatformConfig.get("ApplUserPwCrypt");
        return user + "##" + (secret == null ? "" : secret);
    }
}
