/*
 * Stand-in for the host platform's cluster view daemon (not part of this project): a TCP server on
 * 127.0.0.1 (port 1994 unless given) that speaks the daemon's binary protocol to the product's
 * client. Each message is a 4-byte big-endian length, a 4-byte type and a body:
 *   1 open session (invoke id, version)       -> 2 (invoke id)
 *   101 master of a service (tag, length, name) -> 102 (tag, length, name, 4-byte IPv4)
 *   201 service snapshot (tag, length, name)    -> 202 (tag, length, name, count, count x (IPv4, state))
 *   401 licence count, 403 licence check-out    -> 402 / 404 (tag, length, name, 4-byte number)
 *   704 licence reservation (tag, 4-byte length, JSON) -> 705 (4-byte tag, 4-byte length, JSON)
 *   anything else                               -> 3 (failure)
 * Nodes and their addresses come from the configuration store's node records; the state of each
 * service on each node from <root>/conf/serviceStates.properties ("<service>.<node id>=IN_SERVICE"
 * or another state; a requested service name matches the entry it ends with). The master of a
 * service is the lowest node on which it is in service (0.0.0.0 when none); a snapshot lists the
 * nodes on which it is in service.
 * Licences: as a licence server stand-in it refuses every request: counts are 0, check-outs
 * are not granted and reservations fail.
 *
 * Start: java -cp ... com.cisco.cluster.impl.cvd.ClusterViewDaemon [root dir [port]]
 */
package com.cisco.cluster.impl.cvd;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.cisco.cluster.impl.cvd.external.CVDMessageConstants.MSG;
import com.cisco.config.Config;
import com.cisco.config.impl.ConfigManagerImpl;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.manager.impl.ManagerManagerImpl;

public final class ClusterViewDaemon implements AutoCloseable {

    public static final int PORT = 1994;
    public static final String IN_SERVICE = "IN_SERVICE";

    private static final Log LOG = LogFactory.getLog(ClusterViewDaemon.class);
    private static final Pattern OPERATION = Pattern.compile("\"operation\"\\s*:\\s*\"([A-Za-z_]*)\"");

    private final File states;
    private final ServerSocket server;

    private ClusterViewDaemon(String rootDir, int port) throws IOException {
        ConfigManagerImpl.start(rootDir);
        states = new File(rootDir, "conf/serviceStates.properties");
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts serving on a thread of its own. */
    public static ClusterViewDaemon start(String rootDir, int port) throws IOException {
        final ClusterViewDaemon d = new ClusterViewDaemon(rootDir, port);
        Thread t = new Thread("cluster view daemon") {
            @Override
            public void run() {
                d.acceptAll();
            }
        };
        t.start();
        return d;
    }

    public static void main(String[] args) throws IOException {
        String root = args.length > 0 ? args[0] : "/opt/cisco/uccx";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
        ManagerManagerImpl.configureLog();
        start(root, port);
        System.out.println("cluster view daemon stand-in listening on 127.0.0.1:" + port);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void acceptAll() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                new Thread("cluster view daemon session") {
                    @Override
                    public void run() {
                        serve(s);
                    }
                }.start();
            } catch (IOException e) {
                if (!server.isClosed()) {
                    LOG.error("cluster view daemon: accept failed", e);
                }
            }
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                int length;
                try {
                    length = in.readInt();
                } catch (EOFException e) {
                    break;
                }
                int type = in.readInt();
                LOG.debug("cluster view daemon: " + MSG.toString(type));
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                DataOutputStream b = new DataOutputStream(body);
                int reply = type + 1;
                switch (type) {
                case MSG.OPEN_SESSION_REQ:
                    b.writeInt(in.readInt());
                    in.readInt();
                    break;
                case MSG.REGISTER_MASTER_REQ: {
                    String service = readName(in, b);
                    List<byte[]> nodes = nodesInService(service);
                    b.write(nodes.isEmpty() ? new byte[4] : nodes.get(0));
                    break;
                }
                case MSG.SERVICE_SNAPSHOT_REQ: {
                    List<byte[]> nodes = nodesInService(readName(in, b));
                    b.write(nodes.size());
                    for (byte[] ip : nodes) {
                        b.write(ip);
                        b.write(1);
                    }
                    break;
                }
                case MSG.LICENSE_COUNT_REQ:
                case MSG.LICENSE_CHECKOUT_REQ:
                    LOG.info("cluster view daemon: licence " + readName(in, b) + " refused");
                    b.writeInt(0);
                    break;
                case MSG.LICENSE_RESERVATION_REQ: {
                    in.read();
                    byte[] request = new byte[in.readInt()];
                    in.readFully(request);
                    Matcher m = OPERATION.matcher(new String(request, "UTF-8"));
                    byte[] json = ("{\"result\":\"failure\",\"operation\":\"" + (m.find() ? m.group(1) : "")
                            + "\",\"failureReason\":\"The licence server refused the request.\"}").getBytes("UTF-8");
                    b.writeInt(2);
                    b.writeInt(json.length);
                    b.write(json);
                    break;
                }
                default:
                    in.skipBytes(length);
                    reply = MSG.FAILURE_CONF;
                    break;
                }
                out.writeInt(body.size());
                out.writeInt(reply);
                body.writeTo(out);
                out.flush();
            }
        } catch (IOException e) {
            LOG.debug("cluster view daemon: session ended", e);
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                LOG.debug("cluster view daemon: close failed", e);
            }
        }
    }

    /** Reads tag, length and name of a request and writes them back into the reply. */
    private static String readName(InputStream in, DataOutputStream reply) throws IOException {
        int tag = in.read();
        int n = in.read();
        byte[] name = new byte[n];
        new DataInputStream(in).readFully(name);
        reply.write(tag);
        reply.write(n);
        reply.write(name);
        return new String(name, "UTF-8");
    }

    /** The IPv4 addresses of the nodes on which the service is in service, lowest node first. */
    private List<byte[]> nodesInService(String service) throws IOException {
        Properties p = new Properties();
        if (states.isFile()) {
            InputStream in = new FileInputStream(states);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        }
        List<byte[]> found = new ArrayList<byte[]>();
        try {
            for (Config c : NodeConfig.getAllNodeConfig()) {
                NodeConfig node = (NodeConfig) c;
                for (String key : p.stringPropertyNames()) {
                    int dot = key.lastIndexOf('.');
                    if (dot > 0 && service.trim().endsWith(key.substring(0, dot))
                            && key.substring(dot + 1).equals(String.valueOf(node.getNodeId()))
                            && IN_SERVICE.equals(p.getProperty(key).trim())) {
                        found.add(InetAddress.getByName(node.getIpAddresses()[0]).getAddress());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            throw new IOException("cannot read the nodes of the configuration: " + e.getMessage(), e);
        }
        return found;
    }
}
