/*
 * Stand-in for the host platform's configuration layer (not part of this project): a failure to
 * read or write the configuration.
 */
package com.cisco.config;

public class ConfigException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
