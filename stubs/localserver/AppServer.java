// Stand-in for the app's server (not reachable from here): a small working replacement on a JDK
// HttpServer bound to the loopback address. In-memory state, real work, JSON shaped as the app's
// model classes read it (fastjson field names), every answer in the ResponseModel envelope
// {"code":0,"message":"...","data":...}.
//
// Start: AppServer.start(0) (0 = a free port), or `java localserver.AppServer [port]` (see main).
// Point the app at it: LocalApp.pointAppAt(server) sets HttpOptions' base URL and every
// Domain-Name domain to server.url() (the start command and the tests do this after
// BaseApplication has set them from Urls).
//
// Adding endpoints (one file per module, e.g. LoginEndpoints.java):
//   1. write `public final class XxxEndpoints { public static void register(AppServer server) {...} }`
//      in package localserver, calling server.get/post/put/delete(path, call -> data) for each path.
//      A path is matched without its leading/trailing "/"; a path ending in "/*" matches every
//      path under it (call.rest() gives the remainder). Return the data object (fastjson writes
//      it; a JSONObject/Map/List/bean), throw new ApiException(code, message) for a non-zero code,
//      return a Raw for a non-envelope answer (files).
//   2. add "localserver.XxxEndpoints" to ENDPOINT_CLASSES below if its name is not there yet.
//      Classes are loaded by name, so a name whose file is missing is skipped.
//   Shared state: server.accounts() (merchant accounts and login tokens; call.requireUser() gives
//   the logged-in user's record), server.seed() (seed.json beside this file), server.state(key,
//   init) for a module's own in-memory data, server.log(text) for what a tester should read.
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

public final class AppServer {

    /** Endpoint classes loaded at start, each with a static register(AppServer). */
    public static final String[] ENDPOINT_CLASSES = {
            "localserver.MainEndpoints",
            "localserver.LoginEndpoints",
            "localserver.HomeEndpoints",
            "localserver.MessageEndpoints",
            "localserver.AuctionEndpoints",
            "localserver.FpriceEndpoints",
            "localserver.SettledEndpoints",
            "localserver.UpdateEndpoints",
    };

    /** Request handler: returns the envelope's data, or throws ApiException for a non-zero code. */
    public interface Handler {
        Object handle(Call call) throws ApiException;
    }

    /** An answer sent as it is, without the envelope (e.g. a stored file). */
    public static final class Raw {
        public final String contentType;
        public final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final HttpServer httpServer;
    private final ExecutorService executor;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Object> states = new ConcurrentHashMap<>();
    private final List<String> logLines = Collections.synchronizedList(new ArrayList<>());
    private final JSONObject seed;
    private final Accounts accounts;
    /** Requests are handled one at a time, so endpoint code needs no locking of its own. */
    private final Object lock = new Object();

    private AppServer(int port) throws IOException {
        seed = loadSeed();
        accounts = new Accounts(this);
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "localserver");
            t.setDaemon(true);
            return t;
        });
        httpServer.setExecutor(executor);
        httpServer.createContext("/", this::dispatch);
    }

    /** Starts a server with the seed data and every endpoint class found; port 0 = a free port. */
    public static AppServer start(int port) throws IOException {
        AppServer server = new AppServer(port);
        for (String name : ENDPOINT_CLASSES) {
            Class<?> type;
            try {
                type = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                type.getMethod("register", AppServer.class).invoke(null, server);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot register " + name, e);
            }
        }
        server.httpServer.start();
        server.log("listening on " + server.url());
        return server;
    }

    /** `java localserver.AppServer [port]`: runs until the process is stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        start(port);
    }

    public int port() {
        return httpServer.getAddress().getPort();
    }

    /** Base URL with a trailing "/", e.g. http://localhost:40123/ */
    public String url() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        httpServer.stop(0);
        executor.shutdownNow();
    }

    public JSONObject seed() {
        return seed;
    }

    public Accounts accounts() {
        return accounts;
    }

    /** A module's own in-memory state, made by init on first use. */
    @SuppressWarnings("unchecked")
    public <T> T state(String key, Supplier<T> init) {
        return (T) states.computeIfAbsent(key, k -> init.get());
    }

    /** Writes a line to the server's log (stdout) and keeps it for logLines(). */
    public void log(String text) {
        logLines.add(text);
        System.out.println("[localserver] " + text);
    }

    public List<String> logLines() {
        synchronized (logLines) {
            return new ArrayList<>(logLines);
        }
    }

    public void get(String path, Handler handler) {
        route("GET", path, handler);
    }

    public void post(String path, Handler handler) {
        route("POST", path, handler);
    }

    public void put(String path, Handler handler) {
        route("PUT", path, handler);
    }

    public void delete(String path, Handler handler) {
        route("DELETE", path, handler);
    }

    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + normalize(path), handler);
    }

    static String normalize(String path) {
        String p = path == null ? "" : path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = normalize(exchange.getRequestURI().getRawPath());
            byte[] body = readAll(exchange.getRequestBody());
            String encryptName = exchange.getRequestHeaders().getFirst(Encryption.HEADER);
            Encryption encryption = null;
            if (encryptName != null) {
                encryption = Encryption.of(seed, encryptName);
                if (encryption == null) {
                    sendEnvelope(exchange, null, 400, "未知的加密方式: " + encryptName, null);
                    return;
                }
                try {
                    body = encryption.decrypt(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                } catch (RuntimeException e) {
                    sendEnvelope(exchange, null, 400, "解密失败", null);
                    return;
                }
            }

            String rest = "";
            Handler handler = routes.get(method + " " + path);
            if (handler == null) {
                // longest "/*" route that is a prefix of the path
                String best = null;
                for (String key : routes.keySet()) {
                    if (!key.endsWith("/*") || !key.startsWith(method + " ")) continue;
                    String prefix = key.substring(method.length() + 1, key.length() - 2);
                    if ((path.equals(prefix) || path.startsWith(prefix + "/"))
                            && (best == null || prefix.length() > best.length())) {
                        best = prefix;
                    }
                }
                if (best != null) {
                    handler = routes.get(method + " " + best + "/*");
                    rest = path.length() > best.length() ? path.substring(best.length() + 1) : "";
                }
            }
            if (handler == null) {
                byte[] bytes = ("no endpoint " + method + " /" + path).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(404, bytes.length);
                exchange.getResponseBody().write(bytes);
                return;
            }

            Call call = new Call(this, exchange, method, path, rest, body);
            Object data;
            synchronized (lock) {
                try {
                    data = handler.handle(call);
                } catch (ApiException e) {
                    log(method + " /" + path + " -> " + e.code + " " + e.getMessage());
                    sendEnvelope(exchange, encryption, e.code, e.getMessage(), null);
                    return;
                }
            }
            if (data instanceof Raw) {
                Raw raw = (Raw) data;
                exchange.getResponseHeaders().set("Content-Type", raw.contentType);
                exchange.sendResponseHeaders(200, raw.bytes.length == 0 ? -1 : raw.bytes.length);
                exchange.getResponseBody().write(raw.bytes);
                return;
            }
            sendEnvelope(exchange, encryption, 0, "success", data);
        } catch (RuntimeException e) {
            log("error: " + e);
            byte[] bytes = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, bytes.length);
            exchange.getResponseBody().write(bytes);
        } finally {
            exchange.close();
        }
    }

    private void sendEnvelope(HttpExchange exchange, Encryption encryption, int code, String message, Object data)
            throws IOException {
        JSONObject envelope = new JSONObject(true);
        envelope.put("code", code);
        envelope.put("message", message);
        envelope.put("data", data);
        String json = JSON.toJSONString(envelope, SerializerFeature.DisableCircularReferenceDetect);
        byte[] bytes;
        if (encryption != null) {
            bytes = encryption.encrypt(json).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set(Encryption.HEADER, encryption.name);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        } else {
            bytes = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * seed.json: the system property localserver.seed (a file), else the class path resource
     * localserver/seed.json, else stubs/localserver/seed.json under the working directory or one
     * of its parents.
     */
    private static JSONObject loadSeed() throws IOException {
        String property = System.getProperty("localserver.seed");
        if (property != null) {
            return JSON.parseObject(new String(Files.readAllBytes(new File(property).toPath()), StandardCharsets.UTF_8));
        }
        try (InputStream in = AppServer.class.getResourceAsStream("/localserver/seed.json")) {
            if (in != null) {
                return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
            }
        }
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File file = new File(dir, "stubs/localserver/seed.json");
            if (file.isFile()) {
                return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
            file = new File(dir, "main/stubs/localserver/seed.json");
            if (file.isFile()) {
                return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        }
        throw new IOException("localserver: seed.json not found (set -Dlocalserver.seed=FILE)");
    }
}
