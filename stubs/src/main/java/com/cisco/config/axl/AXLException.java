/*
 * Stand-in for the host platform's client of the call-control server's SQL service (not part of
 * this project): a request the service could not carry out.
 */
package com.cisco.config.axl;

public class AXLException extends Exception {

    private static final long serialVersionUID = 1L;

    public AXLException(String message, Throwable cause) {
        super(message, cause);
    }
}
