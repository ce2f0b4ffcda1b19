/*
 * Stand-in for the platform's service manager answer (not part of this project): the reason of a
 * failure (null and -1 when there is none) and the services it reports on.
 */
package com.cisco.ccm.serviceability.serviceactivation;

import java.util.Vector;

public class ServMResponse {

    private String reasonString = null;
    private int reasonCode = -1;
    private Vector serviceInfoList = new Vector();

    public ServMResponse() {
    }

    public String getReasonString() {
        return reasonString;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public Vector getServiceInfoList() {
        return serviceInfoList;
    }

    void fail(int code, String reason) {
        reasonCode = code;
        reasonString = reasonString == null ? reason : reasonString + "; " + reason;
    }
}
