/*
 * Reads the SocketIO server's status over JMX from a local port and returns it as a
 * SocketIOStatus. Each getStatus call opens its own JMXClient for one fixed MBean and reads five
 * of its attributes in a set order. It closes the client before returning.
 */
package com.cisco.uccx.service.socketio;

import com.cisco.uccx.services.util.JMXClient;

import org.apache.commons.logging.Log;

public class SocketIOStatusService {

    private static final int DEFAULT_PORT = 12499;
    private static final String SOCKETIO_JMX_NAME = "com.cisco.ccbu:category=SocketIO,component0=Server";
    private static final String SERVICE_STATUS_MBEAN = "ServerStatus";
    private static final String JMS_BROKER_MBEAN = "JMSBrokers";
    private static final String ACTIVE_BROKER_MBEAN = "ActiveJMSBroker";
    private static final String CLIENT_COUNT_MBEAN = "ClientCount";
    private static final String POLLING_CLIENT_COUNT_MBEAN = "PollingClientCount";

    private Log logger;

    public SocketIOStatusService(Log logger) {
        this.logger = logger;
    }

    public SocketIOStatus getStatus() {
        SocketIOStatus status = getStatusFromJMX();
        return status;
    }

    private SocketIOStatus getStatusFromJMX() {
        SocketIOStatus status = new SocketIOStatus();
        // Builds a new client, and so a new JMX connection, on every call, and closes it when
        // the status is read. Nothing is cached between calls.
        JMXClient client = getJMXClient();
        try {
            // If the connection failed, the MBean name is bad or the bean is not registered, no
            // attribute is read and every field of the returned status is absent.
            if (client.isInitialized() == true) {
                // getValue throws a RuntimeException on any read failure. The first failing
                // attribute stops the rest, and the exception leaves getStatus after the finally
                // block closes the client.
                status.setStatus(client.getValue(SERVICE_STATUS_MBEAN));
                status.setJMSBrokers(client.getValue(JMS_BROKER_MBEAN));
                status.setActiveBroker(client.getValue(ACTIVE_BROKER_MBEAN));
                status.setClientCount(client.getValue(CLIENT_COUNT_MBEAN));
                status.setPollingClientCount(client.getValue(POLLING_CLIENT_COUNT_MBEAN));
            }
        } finally {
            client.close();
        }
        return status;
    }

    private JMXClient getJMXClient() {
        return new JMXClient(logger, DEFAULT_PORT, SOCKETIO_JMX_NAME);
    }
}
