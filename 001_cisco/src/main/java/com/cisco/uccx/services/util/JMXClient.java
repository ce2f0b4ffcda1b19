/*
 * Opens a JMX connection to a local port and reads attributes of one named MBean. The constructor
 * connects and parses the name right away; failures are logged and leave the matching Optional
 * absent instead of throwing. Callers check isInitialized before getValue and call close when
 * done.
 */
package com.cisco.uccx.services.util;

import com.google.common.base.Optional;

import java.text.MessageFormat;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.logging.Log;

/**
 * Connects to the JMX server on localhost at the given port and reads attributes of a single MBean.
 */
public class JMXClient {

    private static final String DEFAULT_HOST = "localhost";
    private static final String JMX_SERVICE_URL = "service:jmx:rmi:///jndi/rmi://{0}:{1}/jmxrmi";
    private Optional<ObjectName> beanObject;
    private Optional<MBeanServerConnection> serverConnector;
    /**
     * Kept only so that close can release the connection; it stays null if connect fails.
     */
    private JMXConnector connector;
    private Log logger;

    public JMXClient(Log logger, int defaultPort, String mBeanName) {
        this.logger = logger;
        this.serverConnector = getServerConnector(defaultPort);
        this.beanObject = getBean(mBeanName);
    }

    private Optional<MBeanServerConnection> getServerConnector(int port) {
        // The port is passed as a string because MessageFormat would format a number with
        // grouping, turning 12499 into "12,499" and breaking the URL.
        String urlString = MessageFormat.format(JMX_SERVICE_URL, DEFAULT_HOST, String.valueOf(port));
        Optional<MBeanServerConnection> serverConnector = Optional.absent();
        try {
            JMXServiceURL serviceUrl = new JMXServiceURL(urlString);
            connector = JMXConnectorFactory.connect(serviceUrl);
            // The connector is assigned before getMBeanServerConnection runs, so if that call
            // fails, the open connector is still held for close.
            serverConnector = Optional.fromNullable(connector.getMBeanServerConnection());
        } catch (Exception e) {
            logger.error("Failed to establish connection to the JMX Server", e);
        }
        return serverConnector;
    }

    private Optional<ObjectName> getBean(String objectName) {
        Optional<ObjectName> socketIOName = Optional.absent();
        try {
            socketIOName = Optional.fromNullable(new ObjectName(objectName));
        } catch (Exception e) {
            logger.error("Given bean name is either null or malformed", e);
        }
        return socketIOName;
    }

    public boolean isInitialized() {
        boolean status = Boolean.FALSE;
        try {
            // Returns false if either part is absent, if the bean is unregistered or if the remote
            // check fails.
            status = serverConnector.isPresent() && beanObject.isPresent()
                    && serverConnector.get().isRegistered(beanObject.get());
        } catch (Exception e) {
            logger.error("Failed to retrieve bean registration information", e);
        }
        return status;
    }

    public Optional<Object> getValue(String attributeName) {
        Optional<Object> value = Optional.absent();
        try {
            // Assumes isInitialized returned true; otherwise get on an absent Optional throws.
            // That error, like any remote failure, is logged and rethrown as an unchecked
            // RuntimeException. A null attribute becomes absent.
            value = Optional.fromNullable(serverConnector.get().getAttribute(beanObject.get(), attributeName));
        } catch (Exception e) {
            logger.error("Failed to retrieve attribute value", e);
            throw new RuntimeException(e);
        }
        return value;
    }

    /** Closes the connection; the client is not used after this. */
    public void close() {
        try {
            // Close errors are only logged, so close can run in a finally block without replacing
            // an exception that is already in flight.
            if (connector != null) {
                connector.close();
            }
        } catch (Exception e) {
            logger.error("Failed to close the connection to the JMX Server", e);
        }
    }
}
