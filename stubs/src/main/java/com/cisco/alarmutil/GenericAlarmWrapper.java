/*
 * Stand-in for the host platform's alarm library (not part of this project): hands out an audit
 * alarm sender that writes each alarm to the log.
 */
package com.cisco.alarmutil;

public class GenericAlarmWrapper {

    public static GenericAlarms getAuditInstance(String component) {
        return new GenericAlarms(component);
    }
}
