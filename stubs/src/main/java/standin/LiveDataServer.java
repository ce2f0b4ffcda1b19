/*
 * Stand-in for the product's live data server (not part of this project), which pushes live
 * reporting data to its socket.io clients. Its clients connect to 127.0.0.1 port 12500; while a
 * connection is open it counts as a client, and as a polling client when its first line is an
 * HTTP request (long polling). It has no message broker. Its status is the MBean
 * com.cisco.ccbu:category=SocketIO,component0=Server (ServerStatus, JMSBrokers, ActiveJMSBroker,
 * ClientCount, PollingClientCount), served by a JMX connector at
 * service:jmx:rmi:///jndi/rmi://localhost:12499/jmxrmi. Started by standin.ProductServers.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.registry.LocateRegistry;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;

public final class LiveDataServer {

    public static final int CLIENT_PORT = 12500;
    public static final int JMX_PORT = 12499;

    /** The attributes of the status MBean. */
    public interface Status {
        String getServerStatus();

        String getJMSBrokers();

        String getActiveJMSBroker();

        int getClientCount();

        int getPollingClientCount();
    }

    /** Held here, since the RMI runtime holds exported objects weakly. */
    private static JMXConnectorServer connector;

    private final ServerSocket clients;
    private final AtomicInteger clientCount = new AtomicInteger();
    private final AtomicInteger pollingCount = new AtomicInteger();

    private LiveDataServer() throws IOException {
        clients = new ServerSocket(CLIENT_PORT, 50, InetAddress.getLoopbackAddress());
    }

    public static synchronized LiveDataServer start() throws Exception {
        LiveDataServer s = new LiveDataServer();
        MBeanServer mbeans = MBeanServerFactory.newMBeanServer();
        mbeans.registerMBean(new StandardMBean(s.status, Status.class),
                new ObjectName("com.cisco.ccbu:category=SocketIO,component0=Server"));
        LocateRegistry.createRegistry(JMX_PORT, null, ProductServers.boundTo(InetAddress.getLoopbackAddress()));
        Map<String, Object> env = new HashMap<String, Object>();
        env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE,
                ProductServers.boundTo(InetAddress.getLoopbackAddress()));
        connector = JMXConnectorServerFactory.newJMXConnectorServer(
                new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + JMX_PORT + "/jmxrmi"), env, mbeans);
        connector.start();
        ProductServers.thread("live data clients", new Runnable() {
            @Override
            public void run() {
                s.acceptClients();
            }
        });
        return s;
    }

    private void acceptClients() {
        while (true) {
            final Socket c;
            try {
                c = clients.accept();
            } catch (IOException e) {
                return;
            }
            ProductServers.thread("live data client", new Runnable() {
                @Override
                public void run() {
                    serve(c);
                }
            });
        }
    }

    private void serve(Socket c) {
        clientCount.incrementAndGet();
        boolean polling = false;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
            String first = in.readLine();
            polling = first != null && first.matches("(GET|POST) \\S+ HTTP/1\\.[01]");
            if (polling) {
                pollingCount.incrementAndGet();
            }
            while (in.readLine() != null) {
                // the client stays until it closes its connection
            }
        } catch (IOException e) {
            // the connection broke: the client is gone
        } finally {
            if (polling) {
                pollingCount.decrementAndGet();
            }
            clientCount.decrementAndGet();
            try {
                c.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    private final Status status = new Status() {
        @Override
        public String getServerStatus() {
            return clients.isClosed() ? "OUT_OF_SERVICE" : "IN_SERVICE";
        }

        @Override
        public String getJMSBrokers() {
            return "";
        }

        @Override
        public String getActiveJMSBroker() {
            return "null";
        }

        @Override
        public int getClientCount() {
            return clientCount.get();
        }

        @Override
        public int getPollingClientCount() {
            return pollingCount.get();
        }
    };
}
