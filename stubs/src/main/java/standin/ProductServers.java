/*
 * Stand-in servers of the product's appliance (not part of this project) that the plug-in's
 * commands talk to, all on this machine: the speech subsystems (SpeechSubsystems), the live data
 * server (LiveDataServer) and the call-control server's plugins (CallControlServer). A server
 * whose port is taken already is taken to run.
 * Start: java -cp <the plug-in's class path> standin.ProductServers
 */
package standin;

import java.io.IOException;
import java.io.Serializable;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.server.ExportException;
import java.rmi.server.RMIServerSocketFactory;

public final class ProductServers {

    private static boolean started = false;

    private ProductServers() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("speech subsystems on port " + SpeechSubsystems.PORT + ", live data server on ports "
                + LiveDataServer.JMX_PORT + " and " + LiveDataServer.CLIENT_PORT + ", call-control server plugins on port "
                + CallControlServer.PORT);
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        if (System.getProperty("java.rmi.server.hostname") == null) {
            // the remote objects are reached where they listen
            System.setProperty("java.rmi.server.hostname", InetAddress.getLoopbackAddress().getHostAddress());
        }
        try {
            SpeechSubsystems.start();
        } catch (ExportException e) {
            taken(e);
        }
        try {
            LiveDataServer.start();
        } catch (ExportException | BindException e) {
            taken(e);
        }
        try {
            CallControlServer.start();
        } catch (BindException e) {
            taken(e);
        }
    }

    /** Passes when the port was taken, by the server already running. */
    private static void taken(Exception e) throws Exception {
        if (!(e instanceof BindException) && !(e.getCause() instanceof BindException)) {
            throw e;
        }
    }

    /** Server sockets on one address only. */
    static RMIServerSocketFactory boundTo(InetAddress address) {
        return new Bound(address);
    }

    static void thread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static final class Bound implements RMIServerSocketFactory, Serializable {
        private static final long serialVersionUID = 1L;
        private final InetAddress address;

        Bound(InetAddress address) {
            this.address = address;
        }

        @Override
        public ServerSocket createServerSocket(int port) throws IOException {
            return new ServerSocket(port, 50, address);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Bound && ((Bound) o).address.equals(address);
        }

        @Override
        public int hashCode() {
            return address.hashCode();
        }
    }
}
