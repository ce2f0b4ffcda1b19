/*
 * Maps a parameter type name to one of three kinds through a lookup built once from the constants;
 * getTypeByString trims and upper-cases first, so " integer " gives INTEGER, and an unknown name
 * gives null.
 */
package com.cisco.iptplatform.cli;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CliParameterType {
    INTEGER("INTEGER"), STRING("STRING"), BOOLEAN("BOOLEAN");

    private String type = "";

    CliParameterType(String s1) {
        type = s1;
    }

    private static final Map<String, CliParameterType> lookup = new HashMap<String, CliParameterType>();
    static {
        for (CliParameterType s : EnumSet.allOf(CliParameterType.class))
            lookup.put(s.toString(), s);
    }

    public static CliParameterType getTypeByString(String s) {
        return lookup.get(s.trim().toUpperCase());
    }

    public String toString() {
        return type;
    }
}
