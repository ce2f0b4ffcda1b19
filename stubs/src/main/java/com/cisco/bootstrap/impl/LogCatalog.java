/*
 * Stand-in for the host platform's start-up library (not part of this project): the log catalog
 * of a facility's start-up, which holds no messages of its own.
 */
package com.cisco.bootstrap.impl;

public class LogCatalog {

    private final String facility;

    public LogCatalog(String facility) {
        this.facility = facility;
    }

    @Override
    public String toString() {
        return facility + " start-up catalog";
    }
}
