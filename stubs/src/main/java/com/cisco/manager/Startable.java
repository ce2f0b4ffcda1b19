/*
 * Stand-in for the host platform's manager framework (not part of this project): a part that the
 * framework starts, keeps alive and stops.
 */
package com.cisco.manager;

public interface Startable {

    void start(StartableController controller, String[] args) throws ManagerException;

    void keepAlive() throws ManagerException;

    void stop() throws ManagerException;
}
