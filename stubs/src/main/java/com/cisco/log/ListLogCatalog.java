/*
 * Stand-in for the host platform's logging library (not part of this project): the catalog of
 * the log messages of a facility and sub-facility in a locale, listed by the subclass.
 */
package com.cisco.log;

import java.util.Locale;

public abstract class ListLogCatalog {

    private final String facility;
    private final String subFacility;
    private final Locale locale;

    protected ListLogCatalog(String facility, String subFacility, Locale locale) {
        this.facility = facility;
        this.subFacility = subFacility;
        this.locale = locale;
    }

    protected abstract LogDefinition[] getContents();

    @Override
    public String toString() {
        return facility + "_" + subFacility + " (" + locale + "): " + getContents().length + " messages";
    }
}
