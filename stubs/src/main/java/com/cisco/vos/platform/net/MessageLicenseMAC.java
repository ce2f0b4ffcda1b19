/*
 * Stand-in for the host platform's licence message (not part of this project): the request that
 * asks the licence manager to compute the licence MAC again.
 */
package com.cisco.vos.platform.net;

import java.io.Serializable;

public class MessageLicenseMAC implements Serializable {

    private static final long serialVersionUID = 1L;
    private String messageId = null;
    private String messageText = "";

    public void prepareRequestMessage() {
        messageId = "LICENSE_MAC_RECALCULATE";
        messageText = "recalculate the license MAC";
    }

    public String get_messageId() {
        return messageId;
    }

    public String get_messageText() {
        return messageText;
    }

    @Override
    public String toString() {
        return messageId + " " + messageText;
    }
}
