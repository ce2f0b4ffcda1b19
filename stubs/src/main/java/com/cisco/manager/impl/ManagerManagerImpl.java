/*
 * Stand-in for the host platform's manager framework (not part of this project), run through the
 * launcher (com.cisco.net.URLClassLoader) with the options
 *   -property <application properties> -rootdir <dir> -startablecp <jar> <startable class>...
 * (-nokeepalive, -nochangeSysOutErr, -noredirect and -debug are taken and change nothing: this
 * stand-in never calls keepAlive and never redirects the console). It starts the configuration
 * manager on the root directory, then starts each startable class, loaded through the class loader
 * the framework itself was loaded by, each on a thread of its own, and returns. A startable that
 * asks its controller to shut down is stopped.
 */
package com.cisco.manager.impl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.LogManager;
import org.apache.log4j.xml.DOMConfigurator;

import com.cisco.config.impl.ConfigManagerImpl;
import com.cisco.manager.ManagerException;
import com.cisco.manager.Startable;
import com.cisco.manager.StartableController;

public final class ManagerManagerImpl {

    private static final Log LOG = LogFactory.getLog(ManagerManagerImpl.class);
    private static final String LOG4J_CONF = "/usr/local/platform/conf/cli_log4j.xml";

    private ManagerManagerImpl() {
    }

    public static void main(String[] args) throws Exception {
        String property = null;
        String rootDir = null;
        List<String> startables = new ArrayList<String>();
        for (int i = 0; i < args.length; i++) {
            if ("-property".equals(args[i]) && i + 1 < args.length) {
                property = args[++i];
            } else if ("-rootdir".equals(args[i]) && i + 1 < args.length) {
                rootDir = args[++i];
            } else if ("-startablecp".equals(args[i]) && i + 1 < args.length) {
                i++;
            } else if (!args[i].startsWith("-")) {
                startables.add(args[i]);
            }
        }
        if (rootDir == null || startables.isEmpty()) {
            throw new IllegalArgumentException("usage: ManagerManagerImpl -property <file> -rootdir <dir> "
                    + "-startablecp <jar> <startable class>...");
        }
        configureLog();
        LOG.info("starting the managers of " + property + " on " + rootDir);
        ConfigManagerImpl.start(rootDir);
        for (String name : startables) {
            Class<?> c = Class.forName(name, true, ManagerManagerImpl.class.getClassLoader());
            start((Startable) c.newInstance());
        }
    }

    /** In a process of its own, logs go where the CLI's go. */
    public static void configureLog() {
        if (!LogManager.getRootLogger().getAllAppenders().hasMoreElements() && new java.io.File(LOG4J_CONF).canRead()) {
            DOMConfigurator.configure(LOG4J_CONF);
        }
    }

    private static void start(final Startable startable) {
        final StartableController controller = new StartableController() {
            private boolean stopped = false;

            public synchronized void shutdown() throws ManagerException {
                if (!stopped) {
                    stopped = true;
                    startable.stop();
                }
            }
        };
        Thread t = new Thread(startable.getClass().getName()) {
            @Override
            public void run() {
                try {
                    startable.start(controller, new String[0]);
                } catch (ManagerException e) {
                    LOG.error(startable.getClass().getName() + " failed to start", e);
                    System.err.println(startable.getClass().getName() + " failed to start: " + e.getMessage());
                }
            }
        };
        t.start();
    }
}
