/*
 * Stand-in for the host platform's configuration layer (not part of this project): a kind of
 * record the configuration manager serves, named after its record class.
 */
package com.cisco.config;

public class ConfigSchema {

    private final Class<? extends Config> configClass;

    public ConfigSchema(Class<? extends Config> configClass) {
        this.configClass = configClass;
    }

    public String getName() {
        return configClass.getSimpleName();
    }

    public Class<? extends Config> getConfigClass() {
        return configClass;
    }
}
