package com.syronix.zpm.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ZPM module server: a loopback HTTP server over one folder. Each file
 * "<module>.<ext>" there is the module's current version (hash = md5, updateVersion = modification time
 * in seconds); a file "<module>.<hash>.<ext>" is an older version, from which a bs diff to the current one
 * is offered. Answers POST /zpm/module/modulelist, GET /zpm/module/moduleversion and serves the files
 * (and diffs) under /zpm/file/.
 */
public class ZpmServer {
    private static final String FILE_PATH = "/zpm/file/";

    private final HttpServer server;
    private final File dir;

    private ZpmServer(File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/zpm/module/modulelist", this::moduleList);
        server.createContext("/zpm/module/moduleversion", this::moduleVersion);
        server.createContext(FILE_PATH, this::file);
        server.start();
    }

    public static ZpmServer start(File dir) throws IOException {
        return new ZpmServer(dir);
    }

    /** The host to give IZPMProvider.getHost. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void moduleList(HttpExchange exchange) throws IOException {
        Map<String, String> form = params(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        JSONObject modules = new JSONObject();
        long version = 0;
        try {
            JSONArray asked = new JSONArray(form.get("modules"));
            for (int i = 0; i < asked.length(); i++) {
                JSONObject module = describe(asked.getJSONObject(i).getString("name"));
                if (module != null) {
                    module.put("autoUpdate", 1).put("net", "2g|3g|4g|wifi");
                    modules.put(module.getString("moduleName"), module);
                    version = Math.max(version, module.getLong("updateVersion"));
                }
            }
            JSONObject data = new JSONObject().put("app", "zpm").put("desc", "").put("updateTime", String.valueOf(version))
                    .put("updateVersion", version).put("duration", 120).put("modules", modules);
            send(exchange, 200, new JSONObject().put("errNo", 0).put("errstr", "").put("data", data).toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 400, new byte[0]);
        }
    }

    private void moduleVersion(HttpExchange exchange) throws IOException {
        String name = params(exchange.getRequestURI().getRawQuery()).get("moduleName");
        try {
            JSONObject module = name == null ? null : describe(name);
            JSONObject body = module == null ? new JSONObject().put("errNo", 1).put("errstr", "module not found")
                    : new JSONObject().put("errNo", 0).put("errstr", "").put("data", module);
            send(exchange, 200, body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, new byte[0]);
        }
    }

    /** "<module>.<hash>.<ext>" is the current file; "<module>.<new>.<old>.diff" a diff from an older one. */
    private void file(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring(FILE_PATH.length()).split("\\.");
        try {
            File current = parts.length >= 3 ? find(parts[0]) : null;
            if (current != null && parts[1].equals(md5(current))) {
                byte[] bytes = Files.readAllBytes(current.toPath());
                if (parts.length == 3 && current.getName().endsWith("." + parts[2])) {
                    send(exchange, 200, bytes);
                    return;
                }
                File old = new File(dir, parts[0] + "." + parts[2] + ext(current));
                if (parts.length == 4 && "diff".equals(parts[3]) && old.isFile()) {
                    send(exchange, 200, diff(old, bytes));
                    return;
                }
            }
            send(exchange, 404, new byte[0]);
        } catch (Exception e) {
            send(exchange, 500, new byte[0]);
        }
    }

    private JSONObject describe(String name) throws Exception {
        File current = find(name);
        if (current == null) {
            return null;
        }
        String hash = md5(current);
        long updateVersion = current.lastModified() / 1000;
        JSONObject module = new JSONObject().put("moduleName", name).put("updateVersion", updateVersion)
                .put("updateTime", String.valueOf(updateVersion)).put("version", String.valueOf(updateVersion))
                .put("url", host() + FILE_PATH + name + "." + hash + ext(current)).put("hash", hash)
                .put("size", current.length()).put("diffMode", 0).put("diffUrl", "").put("diffHash", "").put("diffSize", 0);
        File[] olds = dir.listFiles((d, n) -> n.startsWith(name + ".") && n.split("\\.").length == 3);
        if (olds != null && olds.length > 0) {
            String oldHash = olds[0].getName().split("\\.")[1];
            byte[] patch = diff(olds[0], Files.readAllBytes(current.toPath()));
            module.put("diffMode", 1).put("diffUrl", host() + FILE_PATH + name + "." + hash + "." + oldHash + ".diff")
                    .put("diffHash", md5(patch)).put("diffSize", patch.length);
        }
        return module;
    }

    private File find(String name) {
        File[] files = dir.listFiles((d, n) -> n.startsWith(name + ".") && n.split("\\.").length == 2);
        return files == null || files.length == 0 ? null : files[0];
    }

    private static String ext(File file) {
        String name = file.getName();
        return name.substring(name.lastIndexOf('.'));
    }

    private static byte[] diff(File old, byte[] current) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        io.sigpipe.jbsdiff.Diff.diff(Files.readAllBytes(old.toPath()), current, out);
        return out.toByteArray();
    }

    private static String md5(File file) throws Exception {
        return md5(Files.readAllBytes(file.toPath()));
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
