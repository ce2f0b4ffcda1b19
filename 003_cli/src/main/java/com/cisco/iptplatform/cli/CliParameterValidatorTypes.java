/*
 * Maps a validation type name to RANGE, SET, LENGTH or NONE with the same trimmed, upper-cased
 * lookup as CliParameterType, so set gives SET and an unknown name gives null; the validators
 * switch on the result.
 */
package com.cisco.iptplatform.cli;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CliParameterValidatorTypes {
    RANGE("RANGE"), SET("SET"), LENGTH("LENGTH"), NONE("NONE");

    private String type = "";

    CliParameterValidatorTypes(String s1) {
        type = s1;
    }

    private static final Map<String, CliParameterValidatorTypes> lookup = new HashMap<String, CliParameterValidatorTypes>();
    static {
        for (CliParameterValidatorTypes s : EnumSet.allOf(CliParameterValidatorTypes.class))
            lookup.put(s.toString(), s);
    }

    public static CliParameterValidatorTypes getTypeByString(String s) {
        return lookup.get(s.trim().toUpperCase());
    }

    public String toString() {
        return type;
    }
}
