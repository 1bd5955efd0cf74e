// Stand-in for the game server the com.galvivo modules call (game metadata, data store).
// State is kept in memory; answers are computed from the request. Endpoints are kept in
// `endpoints` under the protocol class's simple name.
package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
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

    /** Device management: player id -> device key -> {seq, device_name, last_login}. */
    public final Map<String, Map<String, JSONObject>> devices = new ConcurrentHashMap<>();
    /** The phone each player registered with device management: {phone_code, phone_number}. */
    public final Map<String, JSONObject> phones = new ConcurrentHashMap<>();

    /** Real-name verification: SMS code sent to each phone number (a run reads it here). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Real-name verification: name token -> player id, and -> confirmed phone number. */
    public final Map<String, String> nameTokens = new ConcurrentHashMap<>();
    public final Map<String, String> confirmedPhones = new ConcurrentHashMap<>();

    private final SecureRandom random = new SecureRandom();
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
        endpoints.put("DeviceGet", this::deviceGet);
        addRealNameEndpoints();
        endpoints.put("DataStoreGetDataKey", params -> {
            String key = key(params);
            JSONObject data = new JSONObject();
            for (Map.Entry<String, Map<String, String>> player : dataStore.entrySet()) {
                if (player.getValue().containsKey(key)) data.put(player.getKey(), player.getValue().get(key));
            }
            return data;
        });
    }

    private JSONObject deviceGet(JSONObject params) throws Exception {
        String player = player(params);
        String key = params.isNull("device_key") ? "" : params.optString("device_key", "");
        if (key.isEmpty()) throw new Failure(400, "device_key is missing");
        Map<String, JSONObject> mine = devices.computeIfAbsent(player, k -> new ConcurrentHashMap<>());
        JSONObject device = mine.get(key);
        if (device == null) mine.put(key, device = new JSONObject().put("seq", String.valueOf(mine.size() + 1)));
        device.put("device_name", params.optString("device_name")).put("last_login", System.currentTimeMillis());
        if (!params.isNull("phone_number") && !params.optString("phone_number").isEmpty()) {
            phones.put(player, new JSONObject().put("phone_code", params.optString("phone_code")).put("phone_number", params.getString("phone_number")));
        }
        JSONObject data = new JSONObject().put("my_seq", device.get("seq")).put("device_list", new JSONArray(mine.values()));
        JSONObject phone = phones.get(player);
        if (phone != null) data.put("phone_code", phone.get("phone_code")).put("phone_number", phone.get("phone_number"));
        return data;
    }

    /** An 18-character resident ID: 17 digits and the ISO 7064 MOD 11-2 check character. */
    static boolean validIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static String text(JSONObject params, String key) {
        return params.isNull(key) ? "" : params.optString(key, "");
    }

    private String token(JSONObject params) {
        String token = text(params, "token");
        if (!nameTokens.containsKey(token)) throw new Failure(1004, "The name verification is not valid.");
        return token;
    }

    private void addRealNameEndpoints() {
        endpoints.put("ChinaVerifyRealName", params -> {
            String player = player(params);
            if (text(params, "realname").isBlank()) throw new Failure(1001, "Enter your real name.");
            if (!validIdNumber(text(params, "id_no"))) throw new Failure(1002, "The ID number is not valid.");
            String token = UUID.randomUUID().toString();
            nameTokens.put(token, player);
            return new JSONObject().put("token", token);
        });
        endpoints.put("ChinaVerifyPhoneSendCode", params -> {
            String phone = text(params, "phone_number");
            if (!phone.matches("1\\d{10}")) throw new Failure(1003, "The phone number is not valid.");
            smsCodes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
            return new JSONObject();
        });
        endpoints.put("ChinaVerifyPhoneConfirm", params -> {
            String token = token(params);
            String phone = text(params, "phone_number");
            if (phone.isEmpty() || !text(params, "auth_code").equals(smsCodes.get(phone))) throw new Failure(1005, "The SMS code is wrong.");
            confirmedPhones.put(token, phone);
            return new JSONObject();
        });
        endpoints.put("ChinaVerifyPhone", params -> {
            String phone = text(params, "phone_number");
            if (phone.isEmpty() || !phone.equals(confirmedPhones.get(token(params)))) throw new Failure(1006, "The phone number is not confirmed.");
            return new JSONObject();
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
