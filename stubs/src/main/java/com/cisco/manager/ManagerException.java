/*
 * Stand-in for the host platform's manager framework (not part of this project): a failure of a
 * started part.
 */
package com.cisco.manager;

public class ManagerException extends Exception {

    private static final long serialVersionUID = 1L;

    public ManagerException(String message, Throwable cause) {
        super(message, cause);
    }
}
