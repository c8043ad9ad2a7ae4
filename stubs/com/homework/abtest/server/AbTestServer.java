package com.homework.abtest.server;

import com.dradenor.net.server.LoopbackServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the AB test service on the loopback server: GET /abtest/api/experiments answers the
 * experiments kept in a JSON data file (an array of {key, value, type, versionId, experimentId}).
 * The file is read on every request, so a run can edit it; a missing file means no experiments.
 */
public class AbTestServer implements LoopbackServer.Handler {
    public static final String PATH = "/abtest/api/experiments";

    private final File dataFile;

    private AbTestServer(File dataFile) {
        this.dataFile = dataFile;
    }

    public static void serve(LoopbackServer server, File dataFile) {
        server.handle(PATH, new AbTestServer(dataFile));
    }

    @Override
    public LoopbackServer.Answer answer(LoopbackServer.Exchange request) throws IOException {
        String list = dataFile.isFile() ? new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8).trim() : "";
        return LoopbackServer.Answer.json("{\"errNo\":0,\"errstr\":\"\",\"data\":{\"list\":" + (list.isEmpty() ? "[]" : list) + "}}");
    }
}
