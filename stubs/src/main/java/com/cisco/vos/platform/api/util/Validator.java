/*
 * Stand-in for the host platform's input validator (not part of this project), with the one check
 * its callers use: a host name the platform accepts for itself is a single label of at most 63
 * letters, digits and hyphens that starts with a letter and ends with a letter or digit (the
 * domain is set on its own).
 */
package com.cisco.vos.platform.api.util;

public final class Validator {

    private Validator() {
    }

    public static boolean isValidRestrictedHostname(String hostname) {
        return hostname != null && hostname.matches("[A-Za-z]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?");
    }
}
