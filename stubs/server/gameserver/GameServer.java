// Stand-in for the game server the com.galvivo modules call (game metadata, data store).
// State is kept in memory; answers are computed from the request. Other game-service issues
// add their endpoints to `endpoints` under the protocol class's simple name.
package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class GameServer {
    /** An endpoint's refusal: sent back as result_code and result_msg. */
    public static class Failure extends RuntimeException {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A handler from the request's params to the answer's "data". */
    public interface Endpoint {
        JSONObject apply(JSONObject params) throws Exception;
    }

    /** Endpoint name -> handler. */
    public final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** The game's metadata served by GameMetaData. */
    public final JSONObject metaData = new JSONObject();
    /** Data store: player id -> key -> value. */
    public final Map<String, Map<String, String>> dataStore = new ConcurrentHashMap<>();

    private final HttpServer server;

    public GameServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            JSONObject answer;
            try {
                Endpoint endpoint = endpoints.get(name);
                if (endpoint == null) throw new Failure(404, "unknown endpoint " + name);
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = new JSONObject().put("data", endpoint.apply(body.isEmpty() ? new JSONObject() : new JSONObject(body)))
                        .put("result_code", 0).put("result_msg", "success");
            } catch (Failure f) {
                answer = new JSONObject(Map.of("result_code", f.code, "result_msg", f.getMessage()));
            } catch (Exception e) {
                answer = new JSONObject(Map.of("result_code", 500, "result_msg", e.toString()));
            }
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        metaData.put("data_store", true).put("data_store_key", "stand-in-public-key")
                .put("device_mgt_flag", "true").put("device_mgt_count", "3");
        endpoints.put("GameMetaData", params -> metaData);
        endpoints.put("DataStoreSet", params -> {
            JSONObject data = params.getJSONObject("data");
            Map<String, String> mine = dataStore.computeIfAbsent(player(params), k -> new ConcurrentHashMap<>());
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                mine.put(key, data.getString(key));
            }
            return new JSONObject();
        });
        endpoints.put("DataStoreGet", params -> {
            Map<String, String> mine = dataStore.getOrDefault(player(params), new HashMap<>());
            String key = key(params);
            if (key.equals("myData")) return new JSONObject(mine);
            JSONObject data = new JSONObject();
            if (mine.containsKey(key)) data.put(key, mine.get(key));
            return data;
        });
        endpoints.put("DataStoreGetDataKey", params -> {
            String key = key(params);
            JSONObject data = new JSONObject();
            for (Map.Entry<String, Map<String, String>> player : dataStore.entrySet()) {
                if (player.getValue().containsKey(key)) data.put(player.getKey(), player.getValue().get(key));
            }
            return data;
        });
    }

    private static String player(JSONObject params) {
        String player = params.optString("player_id", "");
        if (player.isEmpty() || params.isNull("player_id")) throw new Failure(401, "player_id is missing");
        return player;
    }

    private static String key(JSONObject params) {
        String key = params.optString("key", "");
        if (key.isEmpty()) throw new Failure(400, "key is missing");
        return key;
    }

    public GameServer start() {
        server.start();
        return this;
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
