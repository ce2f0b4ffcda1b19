/*
 * Stand-in for the host platform's telephony client installer (not part of this project): a
 * failure to install the client.
 */
package com.cisco.jtapiclient;

public class JtapiClientInstallException extends Exception {

    private static final long serialVersionUID = 1L;

    public JtapiClientInstallException(String message) {
        super(message);
    }
}
