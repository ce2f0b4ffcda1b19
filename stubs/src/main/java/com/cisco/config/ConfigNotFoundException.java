/*
 * Stand-in for the host platform's configuration layer (not part of this project): the record or
 * file asked for is not in the configuration.
 */
package com.cisco.config;

public class ConfigNotFoundException extends ConfigException {

    private static final long serialVersionUID = 1L;

    public ConfigNotFoundException(String message) {
        super(message);
    }
}
