/*
 * Stand-in for the host platform's messaging exception (not part of this project).
 */
package com.cisco.vos.platform.net;

public class MessageIdMissingException extends Exception {

    private static final long serialVersionUID = 1L;

    public MessageIdMissingException(String message) {
        super(message);
    }
}
