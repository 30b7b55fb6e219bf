// The part the stand-alone stand-ins share (local.rfp.RfpServer, local.vast.VastServer): one loopback HTTP server with its address.
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/** A stand-in on 127.0.0.1 (port 0 picks a free one) that hands every request to handle(). */
public abstract class StandInServer {
    private final HttpServer server;

    protected StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    protected abstract void handle(HttpExchange exchange) throws IOException;

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
