/*
 * Checked exception the validators throw when a parameter's validator definition cannot be
 * applied; soupNazi catches it and rejects the value.
 */
package com.cisco.iptplatform.cli;

public class CliParameterValueException extends Exception {

    private static final long serialVersionUID = 3861486228201563893L;

    CliParameterValueException() {
        super();
    }

    CliParameterValueException(String msg) {
        super(msg);
    }
}
