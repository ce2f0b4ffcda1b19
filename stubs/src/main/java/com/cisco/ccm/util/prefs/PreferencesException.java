/*
 * Stand-in for the call-control server's preferences error (not part of this project): a hive
 * that cannot be opened, read or saved.
 */
package com.cisco.ccm.util.prefs;

public class PreferencesException extends Exception {

    public PreferencesException(String message) {
        super(message);
    }
}
