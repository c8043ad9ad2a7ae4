package com.syronix.zpm.server;

import com.dradenor.net.server.LoopbackServer;
import com.dradenor.net.server.LoopbackServer.Answer;
import com.dradenor.net.server.LoopbackServer.Exchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

/**
 * Stand-in for the ZPM module server, as handlers on the loopback server, over one folder. Each file
 * "<module>.<ext>" there is the module's current version (hash = md5, updateVersion = modification time
 * in seconds); a file "<module>.<hash>.<ext>" is an older version, from which a bs diff to the current one
 * is offered. Answers POST /zpm/module/modulelist, GET /zpm/module/moduleversion and serves the files
 * (and diffs) under /zpm/file/. It also answers the hybrid pages' route table (/sanxia/module/list): each
 * "<module>.tar" there is a module whose pages are that archive's, under its current hash.
 */
public class ZpmServer {
    private static final String FILE_PATH = "/zpm/file/";

    private final String host;
    private final File dir;

    private ZpmServer(String host, File dir) {
        this.host = host;
        this.dir = dir;
    }

    public static void serve(LoopbackServer server, File dir) {
        ZpmServer zpm = new ZpmServer("http://" + server.hostAndPort(), dir);
        server.handle("/zpm/module/modulelist", e -> guard(() -> zpm.moduleList(e)))
                .handle("/zpm/module/moduleversion", e -> guard(() -> zpm.moduleVersion(e)))
                .handle(FILE_PATH, e -> guard(() -> zpm.file(e)))
                .handle("/sanxia/module/list", e -> guard(zpm::routes));
    }

    private static Answer guard(Callable<Answer> handler) throws IOException {
        try {
            return handler.call();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private Answer moduleList(Exchange exchange) throws Exception {
        JSONArray asked = new JSONArray(exchange.field("modules"));
        JSONObject modules = new JSONObject();
        long version = 0;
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
        return Answer.json(new JSONObject().put("errNo", 0).put("errstr", "").put("data", data).toString());
    }

    private Answer moduleVersion(Exchange exchange) throws Exception {
        String name = exchange.param("moduleName");
        JSONObject module = name == null ? null : describe(name);
        return Answer.json((module == null ? new JSONObject().put("errNo", 1).put("errstr", "module not found")
                : new JSONObject().put("errNo", 0).put("errstr", "").put("data", module)).toString());
    }

    private Answer routes() throws Exception {
        JSONObject modules = new JSONObject();
        File[] tars = dir.listFiles((d, n) -> n.split("\\.").length == 2 && n.endsWith(".tar"));
        for (File tar : tars == null ? new File[0] : tars) {
            JSONObject module = describe(tar.getName().split("\\.")[0]);
            JSONObject resources = new JSONObject().put("url", module.getString("url"))
                    .put("hash", module.getString("hash"));
            modules.put(module.getString("moduleName"), new JSONObject().put("name", module.getString("moduleName"))
                    .put("version", module.getLong("updateVersion")).put("resources", resources));
        }
        JSONObject data = new JSONObject().put("version", 1).put("modules", modules);
        return Answer.json(new JSONObject().put("errNo", 0).put("errstr", "").put("data", data).toString());
    }

    /** "<module>.<hash>.<ext>" is the current file; "<module>.<new>.<old>.diff" a diff from an older one. */
    private Answer file(Exchange exchange) throws Exception {
        String[] parts = exchange.path.substring(FILE_PATH.length()).split("\\.");
        File current = parts.length >= 3 ? find(parts[0]) : null;
        if (current != null && parts[1].equals(md5(current))) {
            byte[] bytes = Files.readAllBytes(current.toPath());
            if (parts.length == 3 && current.getName().endsWith("." + parts[2])) {
                return new Answer(200, "application/octet-stream", bytes);
            }
            File old = new File(dir, parts[0] + "." + parts[2] + ext(current));
            if (parts.length == 4 && "diff".equals(parts[3]) && old.isFile()) {
                return new Answer(200, "application/octet-stream", diff(old, bytes));
            }
        }
        return Answer.status(404);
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
                .put("url", host + FILE_PATH + name + "." + hash + ext(current)).put("hash", hash)
                .put("size", current.length()).put("diffMode", 0).put("diffUrl", "").put("diffHash", "").put("diffSize", 0);
        File[] olds = dir.listFiles((d, n) -> n.startsWith(name + ".") && n.split("\\.").length == 3);
        if (olds != null && olds.length > 0) {
            String oldHash = olds[0].getName().split("\\.")[1];
            byte[] patch = diff(olds[0], Files.readAllBytes(current.toPath()));
            module.put("diffMode", 1).put("diffUrl", host + FILE_PATH + name + "." + hash + "." + oldHash + ".diff")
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
}
