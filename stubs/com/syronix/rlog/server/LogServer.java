/*
 * Stand-in for the log servers (fmp-notice /api/frontend/log and /batch for RLog and ZLog, the nlog
 * tracker /nlogtj, UBA /uba) on the loopback server: it keeps every upload it gets, answers errNo 0,
 * and, when the system property STORE_PROPERTY names a file, appends each upload there so a run can
 * show what the loggers sent.
 */
package com.syronix.rlog.server;

import com.dradenor.net.server.LoopbackServer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogServer implements LoopbackServer.Handler {
    public static final String STORE_PROPERTY = "app.log.store";
    private static final String[] PATHS = {"/api/frontend/log", "/nlogtj", "/uba"};
    private final List<LoopbackServer.Exchange> uploads = new CopyOnWriteArrayList<>();

    public static LogServer attach(LoopbackServer server) {
        LogServer logServer = new LogServer();
        for (String path : PATHS) {
            server.handle(path, logServer);
        }
        return logServer;
    }

    /** The uploads whose path starts with the prefix, oldest first. */
    public List<LoopbackServer.Exchange> uploads(String pathPrefix) {
        List<LoopbackServer.Exchange> found = new ArrayList<>();
        for (LoopbackServer.Exchange e : uploads) {
            if (e.path.startsWith(pathPrefix)) {
                found.add(e);
            }
        }
        return found;
    }

    @Override
    public LoopbackServer.Answer answer(LoopbackServer.Exchange request) throws IOException {
        uploads.add(request);
        String store = System.getProperty(STORE_PROPERTY);
        if (store != null && !store.isEmpty()) {
            synchronized (this) {
                try (Writer out = new FileWriter(store, true)) {
                    out.write(request.method + " " + request.path + "?" + request.query + "\n" + request.bodyText() + "\n\n");
                }
            }
        }
        return LoopbackServer.Answer.json("{\"errNo\":0,\"errstr\":\"\"}");
    }
}
