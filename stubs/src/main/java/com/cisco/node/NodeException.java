/*
 * Stand-in for the host platform's node manager interface (not part of this project): a failure
 * to control a service of a node.
 */
package com.cisco.node;

public class NodeException extends Exception {

    private static final long serialVersionUID = 1L;

    public NodeException(String message) {
        super(message);
    }
}
