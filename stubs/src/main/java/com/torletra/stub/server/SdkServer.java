// Stand-in for the SDK's own sign-in and billing server: plain HTTP on loopback, state in memory,
// every answer computed from the request. Envelope {"ret":200|code,"msg":...,"data":...}; params are
// form-POSTed and signed by the SDK's SignInterceptor with the game's client key.
package com.torletra.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SdkServer {

    /** The JVM system property that points the SDK's HttpConst.getHost() at a server. */
    public static final String HOST_PROPERTY = "torletra.sdk.host";

    public interface Handler {
        /** Returns the envelope's data (or a whole envelope from error()). */
        Object handle(Map<String, String> params) throws Exception;
    }

    /** Thrown by a handler to answer with a non-200 ret. */
    public static class Failure extends Exception {
        final int ret;

        public Failure(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    private final String clientKey;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Failure> nextFailures = new HashMap<>();
    /** Every request as path and params, oldest first. */
    public final List<Map.Entry<String, Map<String, String>>> requests = new ArrayList<>();
    /** Events kept by track_event: event_name and extra. */
    public final List<String> events = new ArrayList<>();

    public boolean guestLogin;
    public String oneKeyAuthSecret;
    public String tapTapClientId;

    private HttpServer server;

    public SdkServer(String clientKey) {
        this.clientKey = clientKey;
        handle("config", params -> config());
        handle("track_event", params -> {
            synchronized (events) {
                events.add(params.get("event_name") + " " + params.get("extra"));
            }
            return null;
        });
    }

    public void handle(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** The next request to path answers with this ret and msg. */
    public synchronized void failNext(String path, int ret, String msg) {
        nextFailures.put(path, new Failure(ret, msg));
    }

    public SdkServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** http://127.0.0.1:port */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What HttpConst.getHost() returns when pointed here. */
    public String getHost() {
        return getBaseUrl() + "/v2";
    }

    /** Starts a server and points the SDK at it. */
    public static SdkServer startForSdk(String clientKey) throws IOException {
        SdkServer server = new SdkServer(clientKey).start();
        System.setProperty(HOST_PROPERTY, server.getHost());
        return server;
    }

    public synchronized List<String> requestedPaths() {
        List<String> paths = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> request : requests) {
            paths.add(request.getKey());
        }
        return paths;
    }

    /** The params of the last request to path, or null. */
    public synchronized Map<String, String> lastParams(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).getKey().equals(path)) {
                return requests.get(i).getValue();
            }
        }
        return null;
    }

    private Object config() throws Exception {
        JSONObject data = new JSONObject();
        data.put("server_url", getBaseUrl());
        data.put("order_url", getBaseUrl());
        for (String protocol : new String[]{"user_protocol", "privacy_protocol", "reg_protocol",
                "cancellation_protocol", "anti_addiction_protocol", "age_appropriate_tips"}) {
            data.put(protocol, getBaseUrl() + "/protocol/" + protocol);
        }
        data.put("guest_login_status", guestLogin ? 1 : 2);
        JSONObject thirdLogin = new JSONObject();
        if (oneKeyAuthSecret != null) {
            thirdLogin.put("one_key_login", new JSONObject().put("auth_secret", oneKeyAuthSecret));
        }
        if (tapTapClientId != null) {
            thirdLogin.put("tap_tap", new JSONObject().put("client_id", tapTapClientId));
        }
        data.put("third_login_status", thirdLogin);
        return data;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/(v2/)?", "");
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        JSONObject envelope = new JSONObject();
        try {
            synchronized (this) {
                requests.add(new HashMap.SimpleEntry<>(path, params));
            }
            Handler handler = handlers.get(path);
            Failure failure;
            synchronized (this) {
                failure = nextFailures.remove(path);
            }
            if (handler == null) {
                throw new Failure(404, "unknown path " + path);
            } else if (failure != null) {
                throw failure;
            } else if (!sign(params).equals(params.get("sign"))) {
                throw new Failure(1002, "sign error");
            }
            Object data = handler.handle(params);
            envelope.put("ret", 200).put("msg", "success");
            if (data != null) {
                envelope.put("data", data);
            }
        } catch (Failure e) {
            envelope = new JSONObject();
            try {
                envelope.put("ret", e.ret).put("msg", e.getMessage());
            } catch (Exception ignored) {
                // keys and values are plain
            }
        } catch (Exception e) {
            envelope = new JSONObject();
            try {
                envelope.put("ret", 500).put("msg", String.valueOf(e));
            } catch (Exception ignored) {
                // keys and values are plain
            }
        }
        byte[] body = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** md5 of the sorted, non-empty params but sign, joined as k=v&..., then "key=" and the client key. */
    private String sign(Map<String, String> params) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("sign") && !entry.getValue().isEmpty()) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        text.append("key=").append(clientKey);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
