/*
 * Loads backend.json, takes out the device-account template, registers the one account as id 1,
 * then serves each request in turn: handle is synchronized, so requests never overlap.
 * /node/getInformation decrypts the posted value and either checks account and password or finds
 * the user by imei, creating one from the template if none matches. It then gives that user a new
 * token and answers with a copy of data plus the user, minus account, password and imei. Other
 * paths find the user by the form's id and answer by path. Every reply goes out with HTTP status
 * 200, and the outcome is in the JSON code.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the provider's backend, a server that can't be had here: an in-process HTTP server
 * on 127.0.0.1 and a free port. It answers the app's endpoints from backend.json beside this file
 * (lines, lists, notices, menus, version, one registered account, the template of a device account)
 * and from what is posted. Users are free (nodeTypeId 1); nothing here makes one paid.
 */
public class Backend {
    private static final String KEY = "AES_KEY_PLACEHOLDER";
    /** What every code-200 information answer carries besides the user; a test may change it. */
    public final JsonObject data;
    public final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    public final Map<Integer, List<String>> feedback = new HashMap<>();
    private final JsonObject deviceUser;
    private final HttpServer server;
    public final String url;

    public Backend() throws IOException {
        data = JsonParser.parseString(Files.readString(Paths.get("stubs/backend/backend.json"))).getAsJsonObject();
        deviceUser = data.remove("deviceUser").getAsJsonObject();
        add(data.remove("account").getAsJsonObject());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject add(JsonObject user) {
        user.addProperty("id", users.size() + 1);
        users.put(users.size() + 1, user);
        return user;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        String path = exchange.getRequestURI().getPath();
        JsonObject answer;
        if (path.equals("/node/getInformation")) {
            answer = information(JsonParser.parseString(decrypt(form.get("value"))).getAsJsonObject());
        } else {
            JsonObject user = form.containsKey("id") ? users.get(Integer.parseInt(form.get("id"))) : null;
            answer = user == null ? code("404", "用户不存在") : userRequest(path, user, form);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject information(JsonObject request) {
        JsonObject user = null;
        if (request.has("account")) {
            for (JsonObject u : users.values()) {
                if (u.has("account") && u.get("account").equals(request.get("account"))) user = u;
            }
            if (user == null || !user.get("password").equals(request.get("password"))) return code("404", "账号或密码错误");
        } else {
            for (JsonObject u : users.values()) {
                if (request.get("imei").equals(u.get("imei"))) user = u;
            }
            if (user == null) {
                user = add(deviceUser.deepCopy());
                user.add("imei", request.get("imei"));
                user.addProperty("email", "device" + user.get("id") + "@lines.test");
            }
        }
        user.addProperty("token", UUID.randomUUID().toString());
        JsonObject answer = data.deepCopy();
        answer.addProperty("code", "200");
        JsonObject rUser = user.deepCopy();
        for (String secret : Arrays.asList("account", "password", "imei")) rUser.remove(secret);
        answer.add("rUser", rUser);
        return answer;
    }

    private JsonObject userRequest(String path, JsonObject user, Map<String, String> form) {
        switch (path) {
            case "/user/getToken":
                return code("200", user.get("token").getAsString());
            case "/user/updateAccount":
                for (JsonObject u : users.values()) {
                    if (u.has("account") && u.get("account").getAsString().equals(form.get("account"))) return code("400", "账号已存在");
                }
                user.addProperty("account", form.get("account"));
                user.addProperty("password", form.get("password"));
                user.addProperty("accountModifyLength", 0);
                return code("200", "修改成功");
            case "/user/updatePassword":
                user.addProperty("password", form.get("password"));
                return code("200", "修改成功");
            case "/user/feedback":
                feedback.computeIfAbsent(user.get("id").getAsInt(), k -> new ArrayList<>()).add(form.get("content"));
                return code("200", "留言已收到");
            default:
                return code("404", "no such endpoint");
        }
    }

    private static JsonObject code(String code, String data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("data", data);
        return answer;
    }

    /** The app sends its request AES-encoded (see its utils.AES); this reads it back. */
    private static String decrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(KEY.getBytes(StandardCharsets.UTF_8), 16), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
