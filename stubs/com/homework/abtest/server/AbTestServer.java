package com.homework.abtest.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the AB test service: a loopback HTTP server that answers GET
 * /abtest/api/experiments with the experiments kept in a JSON data file (an array of
 * {key, value, type, versionId, experimentId}). The file is read on every request, so a run can
 * edit it; a missing file means no experiments.
 */
public class AbTestServer {
    public static final String PATH = "/abtest/api/experiments";

    private final HttpServer server;
    private final File dataFile;

    private AbTestServer(File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::answer);
        server.start();
    }

    public static AbTestServer start(File dataFile) throws IOException {
        return new AbTestServer(dataFile);
    }

    /** The host to give AbTestRegister.setHost. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String list = dataFile.isFile() ? new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8).trim() : "";
        byte[] body = ("{\"errNo\":0,\"errstr\":\"\",\"data\":{\"list\":" + (list.isEmpty() ? "[]" : list) + "}}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
