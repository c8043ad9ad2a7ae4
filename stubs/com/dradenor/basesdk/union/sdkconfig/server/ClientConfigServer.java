package com.dradenor.basesdk.union.sdkconfig.server;

import com.dradenor.net.server.LoopbackServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the client (recall) config service on the loopback server: /napi/stat/client
 * answers errNo 0 with the config kept in a JSON data file (an object of key to value) as data.
 * The file is read on every request, so a run can edit it; a missing file means an empty config.
 */
public class ClientConfigServer implements LoopbackServer.Handler {
    public static final String PATH = "/napi/stat/client";

    private final File dataFile;

    private ClientConfigServer(File dataFile) {
        this.dataFile = dataFile;
    }

    public static void serve(LoopbackServer server, File dataFile) {
        server.handle(PATH, new ClientConfigServer(dataFile));
    }

    @Override
    public LoopbackServer.Answer answer(LoopbackServer.Exchange request) throws IOException {
        String data = dataFile.isFile() ? new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8).trim() : "";
        return LoopbackServer.Answer.json("{\"errNo\":0,\"errstr\":\"\",\"data\":" + (data.isEmpty() ? "{}" : data) + "}");
    }
}
