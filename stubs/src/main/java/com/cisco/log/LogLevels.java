/*
 * Stand-in for the host platform's logging library (not part of this project): the log levels,
 * of which the product's classes that implement this use none.
 */
package com.cisco.log;

public interface LogLevels {
}
