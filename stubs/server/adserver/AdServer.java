/* Stand-in for the ad helper's ad server: site-id auth (with the ad-free status and the zones to
 * preload), per-zone serving lists read from a data file, and log intake kept in memory. */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {
    public static final Path DATA = Paths.get("stubs/server/adserver/ad_server_data.txt");

    /** Data file lines: "site <id> <adfree 0|1> <preload json>" and "zone <type> <id> <json list>". */
    private final Map<String, String[]> sites = new HashMap<>();
    private final Map<String, String> zones = new HashMap<>();
    public final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public static AdServer start(Path data) throws IOException {
        return new AdServer(data);
    }

    private AdServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data)) {
            String[] f = line.trim().split("\\s+", 4);
            if (f[0].equals("site") && f.length == 4) sites.put(f[1], new String[]{f[2], f[3]});
            if (f[0].equals("zone") && f.length == 4) zones.put(f[1] + "/" + f[2], f[3]);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/auth", ex -> {
            String[] site = sites.get(query(ex).get("siteid"));
            if (site == null) reply(ex, 403, "{\"result\":false}");
            else reply(ex, 200, "{\"result\":true,\"adfree\":" + site[0] + ",\"preload\":" + site[1] + "}");
        });
        server.createContext("/serving", ex -> {
            Map<String, String> q = query(ex);
            String list = zones.get(q.get("type") + "/" + q.get("zone"));
            reply(ex, list == null ? 404 : 200, list == null ? "[]" : list);
        });
        server.createContext("/log", ex -> {
            logs.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply(ex, 200, "{}");
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
