/*
 * SchoolApi: a stand-in for the school's web API, the server the app talks to. The real server
 * can't be had, so this one serves the same paths for the app's tests and for the project's start
 * command. It is not the real service and holds no real data.
 *
 * How it works: one JSON seed file (schoolapi/seed.json on the class path) describes one fake
 * school; it is loaded into memory (Store) when the server starts, and every endpoint computes its
 * reply from that state: logins check the password, lists filter by their query, posts store
 * into the state so later reads see them, and reports are computed from the stored records. A
 * restart (or a new start()) begins again from the seed.
 *
 * It runs on the JDK's com.sun.net.httpserver and Gson only, bound to 127.0.0.1.
 *
 *   SchoolApi api = SchoolApi.start(0);      // 0 = any free port
 *   String base = api.baseUrl();              // "http://127.0.0.1:PORT/"
 *   ...
 *   api.stop();
 *
 * or from the command line: java schoolapi.SchoolApi [port]   (default port 8089)
 *
 * Endpoints are grouped by app area, one class per area (PublicEndpoints, ...), each registering
 * its routes through route(method, pattern, handler); see areas() below and Endpoints.
 * The core: SchoolApi (server and router), Request (query, form, multipart, headers, caller), Reply
 * and ApiError (answers), Store (the state, logins and tokens), Json (helpers, list replies),
 * Multipart, BsCalendar (B.S. dates).
 */
package schoolapi;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class SchoolApi {

    /**
     * Every area's endpoint class. A developer adding an area writes a class implementing
     * Endpoints and adds one line here. Two areas registering the same method and path is an error
     * at start.
     */
    private static Endpoints[] areas() {
        return new Endpoints[] {
            new GuardianEndpoints(),
            new PublicEndpoints(),
            new AdminAcademicEndpoints(),
            new AuthEndpoints(),
            new BillingEndpoints(),
            new ExamEndpoints(),
            new AdminContentEndpoints(),
            new TeacherEndpoints(),
        };
    }

    /** Answers one request. Return a Reply, or any other object to send it as JSON with 200. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String pattern;
        final String[] segments;
        final int literals;
        final Handler handler;
        final String owner;

        Route(String method, String pattern, Handler handler, String owner) {
            this.method = method;
            this.pattern = pattern;
            this.segments = split(pattern);
            int n = 0;
            for (String s : segments) {
                if (!isParam(s)) n++;
            }
            this.literals = n;
            this.handler = handler;
            this.owner = owner;
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<Route>();
    private HttpServer server;
    private ExecutorService executor;
    private boolean log;
    private String registering = "SchoolApi";

    private SchoolApi(Store store) {
        this.store = store;
    }

    /** Starts on 127.0.0.1 with a fresh copy of the seed; port 0 picks a free port. */
    public static SchoolApi start(int port) {
        return start(port, Store.fromSeed());
    }

    /** Starts on 127.0.0.1 with the given state (for tests that prepare their own Store). */
    public static SchoolApi start(int port, Store store) {
        SchoolApi api = new SchoolApi(store);
        api.log = Boolean.getBoolean("schoolapi.log");
        api.registerAll();
        try {
            api.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("School API stand-in: cannot bind 127.0.0.1:" + port + ": " + e.getMessage(), e);
        }
        api.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private int n;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "school-api-" + (++n));
                t.setDaemon(true);
                return t;
            }
        });
        api.server.setExecutor(api.executor);
        api.server.createContext("/", api::exchange);
        api.server.start();
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/", the app's base URL when it talks to this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** Prints one line per request to standard output. */
    public SchoolApi logRequests(boolean on) {
        this.log = on;
        return this;
    }

    /**
     * Registers a route. pattern is a path such as "/api/assignment/{id}"; a {name} segment
     * matches any one segment and is read with Request.path("name"). When several routes match,
     * the one with more literal segments wins. A POST carrying a form or multipart field _method
     * (put, patch, delete) is dispatched to that method's route when one matches.
     */
    public void route(String method, String pattern, Handler handler) {
        String m = method.toUpperCase(Locale.ROOT);
        String[] segments = split(pattern);
        for (Route r : routes) {
            if (r.method.equals(m) && sameShape(r.segments, segments)) {
                throw new IllegalStateException("Route " + m + " " + pattern + " from " + registering
                        + " is already registered by " + r.owner + " as " + r.pattern);
            }
        }
        routes.add(new Route(m, pattern, handler, registering));
    }

    public void get(String pattern, Handler handler) {
        route("GET", pattern, handler);
    }

    public void post(String pattern, Handler handler) {
        route("POST", pattern, handler);
    }

    public void put(String pattern, Handler handler) {
        route("PUT", pattern, handler);
    }

    public void delete(String pattern, Handler handler) {
        route("DELETE", pattern, handler);
    }

    /** The registered routes as "METHOD pattern (Owner)", in registration order. */
    public List<String> routeList() {
        List<String> out = new ArrayList<String>();
        for (Route r : routes) out.add(r.method + " " + r.pattern + " (" + r.owner + ")");
        return out;
    }

    private void registerAll() {
        registering = "SchoolApi";
        // Files uploaded through any multipart endpoint (see Store.saveUpload).
        get("/uploads/{id}/{name}", req -> {
            Store.Upload up = req.store().upload(req.pathLong("id"));
            if (up == null || !up.name.equals(req.path("name"))) throw ApiError.notFound("File not found");
            return Reply.bytes(200, up.contentType, up.data);
        });
        for (Endpoints area : areas()) {
            registering = area.getClass().getSimpleName();
            area.register(this);
        }
        registering = "SchoolApi";
    }

    // ---- dispatch ---------------------------------------------------------------------------

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = ex.getRequestURI().getRawPath();
        try {
            Request req = new Request(this, ex);
            synchronized (store) {
                reply = dispatch(req, method, path);
            }
        } catch (ApiError e) {
            reply = Reply.error(e.status, e.getMessage());
        } catch (Exception e) {
            reply = Reply.error(500, "Server error: " + e);
            e.printStackTrace();
        }
        if (log) {
            System.out.println("school-api " + method + " " + ex.getRequestURI() + " -> " + reply.status);
        }
        write(ex, reply);
    }

    private Reply dispatch(Request req, String method, String rawPath) throws Exception {
        String[] parts = split(rawPath);
        if ("POST".equals(method)) {
            String override = req.formOrNull("_method");
            if (override != null && !override.trim().isEmpty()) {
                Route r = find(override.trim().toUpperCase(Locale.ROOT), parts, req);
                if (r != null) return run(r, req);
            }
        }
        Route r = find(method, parts, req);
        if (r != null) return run(r, req);
        for (Route other : routes) {
            if (matches(other, parts, null)) throw new ApiError(405, "Method not allowed");
        }
        throw ApiError.notFound("Not found");
    }

    private Reply run(Route r, Request req) throws Exception {
        Object out = r.handler.handle(req);
        if (out instanceof Reply) return (Reply) out;
        return Reply.ok(out);
    }

    private Route find(String method, String[] parts, Request req) {
        Route best = null;
        for (Route r : routes) {
            if (!r.method.equals(method)) continue;
            if (!matches(r, parts, null)) continue;
            if (best == null || r.literals > best.literals) best = r;
        }
        if (best != null) matches(best, parts, req);
        return best;
    }

    private static boolean matches(Route r, String[] parts, Request req) {
        if (r.segments.length != parts.length) return false;
        for (int i = 0; i < parts.length; i++) {
            String seg = r.segments[i];
            if (isParam(seg)) continue;
            if (!seg.equals(Request.decode(parts[i]))) return false;
        }
        if (req != null) {
            req.pathParams.clear();
            for (int i = 0; i < parts.length; i++) {
                String seg = r.segments[i];
                if (isParam(seg)) req.pathParams.put(seg.substring(1, seg.length() - 1), Request.decode(parts[i]));
            }
        }
        return true;
    }

    private static void write(HttpExchange ex, Reply reply) throws IOException {
        byte[] body;
        String type;
        if (reply.raw != null) {
            body = reply.raw;
            type = reply.contentType;
        } else {
            JsonElement json = Json.tree(reply.body);
            body = Json.GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        try {
            ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            }
        } finally {
            ex.close();
        }
    }

    private static String[] split(String path) {
        List<String> out = new ArrayList<String>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) out.add(s);
        }
        return out.toArray(new String[0]);
    }

    private static boolean isParam(String seg) {
        return seg.length() > 2 && seg.charAt(0) == '{' && seg.charAt(seg.length() - 1) == '}';
    }

    private static boolean sameShape(String[] a, String[] b) {
        if (a.length != b.length) return false;
        for (int i = 0; i < a.length; i++) {
            if (isParam(a[i]) && isParam(b[i])) continue;
            if (!a[i].equals(b[i])) return false;
        }
        return true;
    }

    /** Starts on the port given as the first argument (default 8089) and runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8089;
        final SchoolApi api = start(port).logRequests(true);
        System.out.println("School API stand-in (fake data) listening on " + api.baseUrl());
        System.out.println("School: " + Json.str(api.store.school(), "name") + "; "
                + api.routes.size() + " routes");
        final CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            api.stop();
            done.countDown();
        }));
        done.await();
    }
}
