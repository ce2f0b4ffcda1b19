/*
 * Stand-in for an NTP server of the appliance's network (not part of this project): answers NTP
 * client requests on 127.0.0.1 port 123 with this machine's time and the stratum it is given, so
 * that the NTP commands' reachability and stratum checks query a real server. It sets no clock.
 * Start: java -cp <the CLI's class path> standin.LoopbackNtpServer [stratum, default 2]
 */
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class LoopbackNtpServer implements Closeable {

    private static final int PORT = 123;
    private static final int PACKET = 48;
    private static final long SECONDS_1900_TO_1970 = 2208988800L;

    private final DatagramSocket socket;
    private volatile int stratum;

    public LoopbackNtpServer(int stratum) throws IOException {
        this.stratum = stratum;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        Thread t = new Thread("loopback-ntp") {
            @Override
            public void run() {
                serve();
            }
        };
        t.setDaemon(true);
        t.start();
    }

    public void setStratum(int stratum) {
        this.stratum = stratum;
    }

    private void serve() {
        byte[] in = new byte[512];
        while (!socket.isClosed()) {
            DatagramPacket request = new DatagramPacket(in, in.length);
            try {
                socket.receive(request);
                // mode 3: a client's request
                if (request.getLength() < PACKET || (in[0] & 7) != 3) {
                    continue;
                }
                long received = System.currentTimeMillis();
                byte[] out = new byte[PACKET];
                out[0] = (byte) ((in[0] & 0x38) | 4); // no leap warning, the client's version, mode 4
                out[1] = (byte) stratum;
                out[2] = in[2];
                out[3] = (byte) -20; // precision about a microsecond
                out[12] = 127; // reference: this machine
                out[15] = 1;
                timestamp(out, 16, received);
                System.arraycopy(in, 40, out, 24, 8); // origin: the client's transmit time
                timestamp(out, 32, received);
                timestamp(out, 40, System.currentTimeMillis());
                socket.send(new DatagramPacket(out, PACKET, request.getSocketAddress()));
            } catch (IOException e) {
                // closed, or one answer lost
            }
        }
    }

    private static void timestamp(byte[] b, int at, long millis) {
        long seconds = millis / 1000 + SECONDS_1900_TO_1970;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (seconds >>> (24 - 8 * i));
            b[at + 4 + i] = (byte) (fraction >>> (24 - 8 * i));
        }
    }

    @Override
    public void close() {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        new LoopbackNtpServer(args.length > 0 ? Integer.parseInt(args[0]) : 2);
        Thread.currentThread().join();
    }
}
