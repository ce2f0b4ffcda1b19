/*
 * Stand-in for the host platform's logging library (not part of this project): a named log,
 * written through commons-logging under the same name.
 */
package com.cisco.log;

import org.apache.commons.logging.LogFactory;

public final class Log {

    private final org.apache.commons.logging.Log log;

    private Log(String name) {
        log = LogFactory.getLog(name);
    }

    public static Log getLog(String name) {
        return new Log(name);
    }

    public void debug(String message) {
        log.debug(message);
    }
}
