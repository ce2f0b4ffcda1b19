/*
 * Stand-in for the host platform's alarm sender (not part of this project): an audit alarm is
 * written to the log instead of the platform's alarm service.
 */
package com.cisco.alarmutil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GenericAlarms {

    private static Log log = LogFactory.getLog(GenericAlarms.class);
    private final String component;

    GenericAlarms(String component) {
        this.component = component;
    }

    /** Logs the alarm; 0 = sent. */
    public int sendAuditAlarm(String comp, String event, String text, String clientIp, String user,
            int severity, int eventType, int resource, int reserved) {
        log.info("AUDIT [" + component + "/" + comp + "] " + event + ": " + text + " (user " + user
                + ", client " + clientIp + ", severity " + severity + ", type " + eventType
                + ", resource " + resource + ")");
        return 0;
    }
}
