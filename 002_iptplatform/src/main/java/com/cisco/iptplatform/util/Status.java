package com.cisco.iptplatform.util;

import javax.servlet.http.HttpServletRequest;

/**
 * This sets the status attribute on the session.  Multiple components push status into
 * the session so that the user sees progress in execution.
 */
public class Status {

    public static final String STATUS_ATTRIBUTE = "displayStatus";
    /**
     * Null, so clearing removes the attribute from the session.
     */
    public static final String EMPTY_VALUE = null;

    /**
     * Attaches the status to use for informational purposes
     */
    public static void setStatus(String status, HttpServletRequest request) {
        // getSession() creates a session if none exists yet.
        request.getSession().setAttribute(Status.STATUS_ATTRIBUTE, status);
    }

    public static void clearStatus(HttpServletRequest request) {
        request.getSession().setAttribute(Status.STATUS_ATTRIBUTE, Status.EMPTY_VALUE);
    }

}
