/*
 * Stand-in for the call-control server's web service of plugins (not part of this project), from
 * which the product's nodes download the telephony client: HTTP on 127.0.0.1 port 80 (the
 * configuration store names 127.0.0.1 as the call-control server), answering GET and HEAD of
 * /plugins/<file> with the files of /usr/local/cm/plugins; install.sh makes jtapi.jar there, a jar
 * whose manifest gives the client's version. Started by standin.ProductServers.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class CallControlServer implements HttpHandler {

    public static final int PORT = 80;
    public static final String PLUGINS = "/usr/local/cm/plugins";

    private CallControlServer() {
    }

    public static HttpServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        http.createContext("/plugins/", new CallControlServer());
        http.start();
        return http;
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        String name = x.getRequestURI().getPath().substring("/plugins/".length());
        File f = new File(PLUGINS, name);
        boolean head = "HEAD".equals(x.getRequestMethod());
        if (!"GET".equals(x.getRequestMethod()) && !head) {
            x.sendResponseHeaders(405, -1);
        } else if (name.length() == 0 || name.contains("/") || !f.isFile()) {
            x.sendResponseHeaders(404, -1);
        } else {
            x.getResponseHeaders().set("Content-Type", "application/java-archive");
            x.sendResponseHeaders(200, head ? -1 : f.length());
            if (!head) {
                try (OutputStream out = x.getResponseBody()) {
                    Files.copy(f.toPath(), out);
                }
            }
        }
        x.close();
    }
}
