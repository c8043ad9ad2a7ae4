/*
 * Stand-in for the cloud storage (COS) that COSUtil uploads to: on the loopback server, PUT /cos/<key>
 * keeps the body as <dir>/<key> and GET /cos/<key> answers it. serve() points COSUtil's endpoint
 * setting ("cos.endpoint") here.
 */
package com.syronix.xiaolushizi.util.server;

import com.dradenor.net.server.LoopbackServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class CosServer implements LoopbackServer.Handler {
    public static final String PATH = "/cos/";

    private final File dir;

    private CosServer(File dir) {
        this.dir = dir;
    }

    public static void serve(LoopbackServer server, File dir) {
        server.handle(PATH, new CosServer(dir));
        System.setProperty("cos.endpoint", "http://" + server.hostAndPort() + "/cos");
    }

    @Override
    public LoopbackServer.Answer answer(LoopbackServer.Exchange request) throws IOException {
        File file = new File(dir, request.path.substring(PATH.length()));
        if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            return LoopbackServer.Answer.status(400);
        }
        if ("PUT".equals(request.method)) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), request.body);
            return LoopbackServer.Answer.status(200);
        }
        return file.isFile() ? new LoopbackServer.Answer(200, "application/octet-stream", Files.readAllBytes(file.toPath()))
                : LoopbackServer.Answer.status(404);
    }
}
