/*
 * Stand-in for the host platform's logging library (not part of this project): one message of a
 * log catalog; the product's catalogs define none.
 */
package com.cisco.log;

public class LogDefinition {
}
