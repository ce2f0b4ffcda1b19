/*
 * Stand-in for the product engine's speech subsystems (not part of this project): the speech
 * recognition (ASR) and synthesis (TTS) subsystems, bound under their remote names in the
 * engine's RMI registry on port 6999 of this machine's own address (InetAddress.getLocalHost(),
 * where the plug-in looks for it; a loopback address on these machines). Each keeps its open
 * MRCP sessions with the speech servers in memory: at start, those listed in
 * /opt/cisco/uccx/conf/mrcpSessions.properties (<asr|tts>.<session id>=<speech server>). A clear
 * closes them all, so the sessions listed afterwards are none. Started by standin.ProductServers.
 */
package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import com.cisco.wf.subsystems.mrcp.asr.remote.RemoteSubsystemASRIntf;
import com.cisco.wf.subsystems.mrcp.tts.remote.RemoteSubsystemTTSIntf;

public final class SpeechSubsystems {

    public static final int PORT = 6999;
    public static final String SESSIONS = "/opt/cisco/uccx/conf/mrcpSessions.properties";

    /** Held here, since the RMI runtime holds exported objects weakly. */
    private static Subsystem asr;
    private static Subsystem tts;

    private SpeechSubsystems() {
    }

    /** One subsystem and its open sessions, session id to speech server. */
    static final class Subsystem implements RemoteSubsystemASRIntf, RemoteSubsystemTTSIntf {

        private final String kind;
        private final Map<String, String> sessions = new TreeMap<String, String>();

        Subsystem(String kind, Properties open) {
            this.kind = kind.toUpperCase();
            String prefix = kind + ".";
            for (String key : open.stringPropertyNames()) {
                if (key.startsWith(prefix)) {
                    sessions.put(key.substring(prefix.length()), open.getProperty(key).trim());
                }
            }
        }

        @Override
        public synchronized String getActiveSessions(String host) {
            boolean all = "all".equalsIgnoreCase(host);
            StringBuilder list = new StringBuilder();
            int n = 0;
            for (Map.Entry<String, String> s : sessions.entrySet()) {
                if (all || s.getValue().equalsIgnoreCase(host)) {
                    list.append(String.format(" Session %s  Server %s%n", s.getKey(), s.getValue()));
                    n++;
                }
            }
            return String.format(" Active %s sessions (%s): %d%n", kind, all ? "all servers" : host, n) + list;
        }

        @Override
        public synchronized String clearSession() {
            int n = sessions.size();
            sessions.clear();
            return " Cleared " + n + " " + kind + " session(s).";
        }
    }

    /** Binds both subsystems; the registry keeps the JVM alive. */
    public static synchronized Registry start() throws IOException {
        Properties open = new Properties();
        try (InputStream in = new FileInputStream(SESSIONS)) {
            open.load(in);
        }
        InetAddress here = InetAddress.getLocalHost();
        Registry registry = LocateRegistry.createRegistry(PORT, null, ProductServers.boundTo(here));
        asr = new Subsystem("asr", open);
        tts = new Subsystem("tts", open);
        registry.rebind("com.cisco.wf.subsystems.mrcp.asr.remote.RemoteSubsystemASR", export(asr));
        registry.rebind("com.cisco.wf.subsystems.mrcp.tts.remote.RemoteSubsystemTTS", export(tts));
        return registry;
    }

    private static Remote export(Subsystem s) throws IOException {
        return UnicastRemoteObject.exportObject(s, 0, null, ProductServers.boundTo(InetAddress.getLoopbackAddress()));
    }
}
