/*
 * Stand-in for the host platform's manager framework (not part of this project): handed to a
 * started part, which may ask the framework to shut it down.
 */
package com.cisco.manager;

public interface StartableController {

    void shutdown() throws ManagerException;
}
