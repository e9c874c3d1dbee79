package server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's server (CommonConstant.SERVICE_URL ".../medical_web/" and HTML_URL
 * ".../medical_wap"): a small JDK HTTP server on 127.0.0.1 that answers the request paths the app
 * POSTs to, computed from an in-memory store of doctors, patients, chat rooms and their members,
 * waiting sessions and base data, seeded from stubs/server/data/seed-*.json. Answers are JSON with
 * "result" ("200", or "500" with a "msg"), "data", and "total"/"pager.total" for paged lists.
 * The pages of HTML_URL are not served (the Crosswalk stand-in loads none); only the JSON paths
 * under it are. Start it alone with `StubServer [port]` (default 8089) and point the app at it with
 * the system property medical.server=http://127.0.0.1:PORT.
 */
public class StubServer {

    public final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService worker;

    public static StubServer start(int port) throws Exception {
        StubServer s = new StubServer();
        BaseRoutes.register(s);
        PatientRoutes.register(s);
        CircleRoutes.register(s);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.worker = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.worker);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        worker.shutdownNow();
    }

    /**
     * Adds a route: "wap/..." for a path under /medical_web/, "/doctor/..." for one under
     * /medical_wap; a trailing "/" does not matter.
     */
    public void route(String path, Route r) {
        routes.put(trim(path), r);
    }

    private static String trim(String path) {
        while (path.endsWith("/") || path.endsWith("?")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            System.err.println("stub-server: " + ex.getRequestMethod() + " " + path);
            String key = null;
            if (path.startsWith("/medical_web/")) {
                key = path.substring("/medical_web/".length());
            } else if (path.startsWith("/medical_wap/")) {
                key = path.substring("/medical_wap".length());
            }
            Route route = key == null ? null : routes.get(trim(URLDecoder.decode(key, "UTF-8")));
            JSONObject answer;
            int status = 200;
            if (route == null) {
                status = 404;
                answer = Store.fail("no such path");
            } else {
                Map<String, String> p = new HashMap<>();
                params(ex.getRequestURI().getRawQuery(), p);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.contains("application/x-www-form-urlencoded")) {
                    params(new String(read(ex.getRequestBody()), "UTF-8"), p);
                }
                try {
                    answer = route.answer(p, store);
                } catch (Exception e) {
                    answer = Store.fail(String.valueOf(e.getMessage()));
                }
            }
            byte[] body = answer.toString().getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static void params(String text, Map<String, String> p) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] a) throws Exception {
        StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8089);
        System.out.println(s.url());
    }
}
