// Stands in for the app's servers on this machine: starts the weather and news stand-ins and points the app at them.
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * One loopback HTTP server with both stand-ins. start() sets the system property that
 * app.net.HttpFetchTask reads, so the app's requests come here.
 */
public class LocalServers {
    public final HttpServer server;
    public final WeatherServer weather = new WeatherServer();
    public final NewsServer news = new NewsServer();

    private LocalServers(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/total_weather", weather);
        server.createContext("/feed/here", weather);
        server.createContext("/api/news", news);
        server.createContext("/news", news);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts on a free port (0) or the given one. */
    public static LocalServers start(int port) throws IOException {
        LocalServers s = new LocalServers(port);
        System.setProperty("app.local.server", address(s));
        return s;
    }

    public static String address(LocalServers s) {
        return "127.0.0.1:" + s.server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("app.local.server");
    }

    /** The name=value pairs of a raw query string (or form body), decoded; a name alone has the value "". */
    public static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            m.put(URLDecoder.decode(name, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    public static void reply(HttpExchange ex, int code, String json) throws IOException {
        reply(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        reply(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small one-colour picture, its colour taken from the seed. */
    public static byte[] png(int seed) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x406080 ^ (seed & 0x7f7f7f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
