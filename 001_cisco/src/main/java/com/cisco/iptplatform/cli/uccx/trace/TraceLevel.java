package com.cisco.iptplatform.cli.uccx.trace;

/**
 * Enum for the format strings used by ResourceManager modules to denote the types of traces to be
 * logged depending on trace level.
 *
 */
public enum TraceLevel {
    /**
     * Values are map keys in ModuleTracesImpl. TraceUtil converts them to and from strings.
     */
    SEVERE,
    ERROR,
    INFO,
    ALARM,
    DEBUG,
    XDEBUG1,
    XDEBUG2,
    XDEBUG3,
    XDEBUG4,
    XDEBUG5,
    WARNING,
    INFORMATIONAL,
    DEBUGGING,
    JTAPI_DEBUGGING,
    JTAPIIMPL_DEBUGGING,
    CTI_DEBUGGING,
    CTIIMPL_DEBUGGING,
    PROTOCOL_DEBUGGING,
    MISC_DEBUGGING
}
