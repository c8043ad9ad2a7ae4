/*
 * Stand-in for the app's servers: a small HTTP server on loopback for runs and tests. Handlers are registered by
 * path prefix (the longest registered prefix answers); other paths get 404. The one host setting is the system
 * property HOST_PROPERTY ("host:port"): when set, INTERCEPTOR (on every zyb.okhttp3 client) sends each request that
 * is not already for loopback to that address over plain HTTP, keeping path and query, with the original host in
 * X-Forwarded-Host.
 */
package com.dradenor.net.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

public class LoopbackServer {
    public static final String HOST_PROPERTY = "app.server.host";

    public static final Interceptor INTERCEPTOR = chain -> chain.proceed(redirect(chain.request()));

    public interface Handler {
        Answer answer(Exchange request) throws IOException;
    }

    /** One request as the server saw it. */
    public static final class Exchange {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Exchange(HttpExchange e, byte[] body) {
            method = e.getRequestMethod();
            path = e.getRequestURI().getPath();
            query = e.getRequestURI().getRawQuery();
            headers = e.getRequestHeaders();
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> h : headers.entrySet()) {
                if (h.getKey().equalsIgnoreCase(name) && !h.getValue().isEmpty()) {
                    return h.getValue().get(0);
                }
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A query parameter, decoded; null when absent. */
        public String param(String name) {
            return find(query, name);
        }

        /** A field of a form body, decoded; null when absent. */
        public String field(String name) {
            return find(bodyText(), name);
        }

        private static String find(String pairs, String name) {
            if (pairs == null) {
                return null;
            }
            for (String pair : pairs.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                if (decode(key).equals(name)) {
                    return eq < 0 ? "" : decode(pair.substring(eq + 1));
                }
            }
            return null;
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }
    }

    public static final class Answer {
        final int code;
        final String contentType;
        final byte[] body;

        public Answer(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public static Answer json(String json) {
            return new Answer(200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Answer status(int code) {
            return new Answer(code, "text/plain", new byte[0]);
        }
    }

    private final HttpServer server;
    private final String hostAndPort;
    private boolean stopped;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "loopback-server");
        t.setDaemon(true);
        return t;
    });

    private LoopbackServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", e -> serve(e, ex -> Answer.status(404)));
        server.setExecutor(executor);
        server.start();
        hostAndPort = "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts on a free port (0) or the given one. */
    public static LoopbackServer start(int port) throws IOException {
        return new LoopbackServer(port);
    }

    public LoopbackServer handle(String pathPrefix, Handler handler) {
        server.createContext(pathPrefix, e -> serve(e, handler));
        return this;
    }

    public String hostAndPort() {
        return hostAndPort;
    }

    /** Sets the host setting and ZLog's base URL setting "zlog.server" to this server. */
    public LoopbackServer pointAppHere() {
        System.setProperty(HOST_PROPERTY, hostAndPort());
        System.setProperty("zlog.server", "http://" + hostAndPort() + "/");
        return this;
    }

    /** Stops serving (once); the host setting is cleared if it points here. */
    public synchronized void stop() {
        if (hostAndPort.equals(System.getProperty(HOST_PROPERTY))) {
            System.clearProperty(HOST_PROPERTY);
        }
        if (stopped) {
            return;
        }
        stopped = true;
        server.stop(0);
        executor.shutdownNow();
    }

    private static void serve(HttpExchange e, Handler handler) throws IOException {
        Answer a;
        try (InputStream in = e.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            a = handler.answer(new Exchange(e, buf.toByteArray()));
        } catch (Exception ex) {
            a = new Answer(500, "text/plain", String.valueOf(ex).getBytes(StandardCharsets.UTF_8));
        }
        e.getResponseHeaders().set("Content-Type", a.contentType);
        e.sendResponseHeaders(a.code, a.body.length == 0 ? -1 : a.body.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(a.body);
        }
    }

    static okhttp3.Request redirect(okhttp3.Request request) {
        String target = System.getProperty(HOST_PROPERTY);
        if (target == null || target.isEmpty()) {
            return request;
        }
        HttpUrl url = request.url();
        if (url.host().equals("127.0.0.1") || url.host().equals("localhost")) {
            return request;
        }
        HttpUrl to = HttpUrl.get("http://" + target);
        return request.newBuilder()
                .url(url.newBuilder().scheme("http").host(to.host()).port(to.port()).build())
                .header("X-Forwarded-Host", url.host())
                .build();
    }
}
