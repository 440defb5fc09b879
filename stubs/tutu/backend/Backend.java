/*
 * Stand-in for the app's own server, which can't be had here: a small HTTP server on this machine
 * that answers the contract the app uses (envelope {code, msg, data}, token in the query), with state
 * kept while it runs and seed data read from seed-*.json beside this file. Each area of the contract
 * is a Module (AccountApi, ...) that registers its paths.
 */
package tutu.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Backend {

    /** One area of the contract: registers its paths on start. */
    public interface Module {
        void register(Backend backend);
    }

    /** Answers one request: returns the envelope's data (anything Gson writes), or throws ApiError. */
    public interface Handler {
        Object handle(Call call) throws ApiError;
    }

    /** A request: its parameters (query and flat JSON body together) and, on user/ paths, its user. */
    public static final class Call {
        public final String path;
        public final Map<String, String> params;
        public JsonObject user;
        public final byte[] body;

        Call(String path, Map<String, String> params, byte[] body) {
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public String require(String key) throws ApiError {
            String v = params.get(key);
            if (v == null || v.isEmpty()) throw new ApiError(1, "缺少参数 " + key);
            return v;
        }
    }

    /** An answer other than success: the envelope carries this code and message. */
    public static final class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A raw answer (a page, an image) sent as it is instead of the envelope. */
    public static final class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** Decides the user of a user/ path from its token; set by the account module. */
    public interface Auth {
        JsonObject user(String token) throws ApiError;
    }

    public static final Gson GSON = new Gson();
    /** Users by id (AccountApi seeds them; "account" is the balance in yuan). */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Every order by its id, each with "user_id" and "kind" (special, rent, piece, charter, static, fuel, recharge). */
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Push messages: each with "user_id", "content" and "date". */
    public final java.util.List<JsonObject> messages = new java.util.ArrayList<>();
    private long lastId = System.currentTimeMillis() / 1000;
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer server;
    public Auth auth;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
    }

    /** Starts the server on the given port (0: a free one) with all modules. */
    public static Backend start(int port) throws IOException {
        Backend b = new Backend(port);
        for (Module m : new Module[]{new AccountApi(), new HomeApi(), new RentalApi(), new BusApi(),
                new MoneyApi(), new MoreApi()}) {
            m.register(b);
        }
        b.server.start();
        return b;
    }

    /** The root every app address starts with, for the tutu.server setting. */
    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers a path such as "user/user/self" (no leading slash); the handler it replaces, if any. */
    public Handler on(String path, Handler handler) {
        return routes.put(path, handler);
    }

    /** A new unique id (order numbers and the like). */
    public synchronized String newId() {
        return String.valueOf(++lastId);
    }

    /** Changes an order's status and tells its user, as the push service would. */
    public void setStatus(JsonObject order, String status, String text) {
        order.addProperty("status", status);
        JsonObject msg = new JsonObject();
        msg.addProperty("user_id", order.get("user_id").getAsString());
        msg.addProperty("content", text);
        msg.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        messages.add(msg);
    }

    /** Reads seed-NAME.json beside this class. */
    public static JsonObject seed(String name) {
        InputStream in = Backend.class.getResourceAsStream("seed-" + name + ".json");
        if (in == null) throw new IllegalStateException("no seed-" + name + ".json");
        return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Reads a file shipped beside this class (pages, images). */
    public static byte[] file(String name) {
        try (InputStream in = Backend.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("no " + name);
            return readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        parseQuery(ex.getRequestURI().getRawQuery(), params);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            JsonObject json = new JsonParser().parse(text).getAsJsonObject();
            json.entrySet().forEach(e -> params.put(e.getKey(),
                    e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        } else if (text.contains("=") && !text.contains("\n")) {
            parseQuery(text, params);
        }
        Call call = new Call(path, params, body);
        Map<String, Object> envelope = new LinkedHashMap<>();
        Object data = null;
        try {
            Handler h = routes.get(path);
            if (h == null) throw new ApiError(404, "没有这个接口: " + path);
            if (path.startsWith("user/")) call.user = auth.user(call.get("token"));
            synchronized (this) {
                data = h.handle(call);
            }
            envelope.put("code", 0);
            envelope.put("msg", "");
            envelope.put("data", data == null ? "" : data);
        } catch (ApiError e) {
            envelope.put("code", e.code);
            envelope.put("msg", e.getMessage());
            envelope.put("data", "");
        } catch (RuntimeException e) {
            envelope.put("code", 500);
            envelope.put("msg", String.valueOf(e));
            envelope.put("data", "");
        }
        byte[] out;
        String type;
        if (data instanceof Raw) {
            out = ((Raw) data).bytes;
            type = ((Raw) data).type;
        } else {
            out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    /** Starts the server from the command line: Backend PORT. */
    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend at " + b.root());
    }
}
