/*
 * Runs the logging pipeline against a local loopback server. It registers a test init and the real
 * service with ServiceFactory, sends events, checks they land encrypted in the memory-mapped file,
 * and checks that flushLog uploads them in one batch. It also checks that an immediate event sent
 * while the server is unreachable rides along in the next batch, and that a reachable immediate
 * event goes to the single-event endpoint. The server is stopped in finally whatever the outcome.
 */
package com.syronix.rlog.logger;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dradenor.net.server.LoopbackServer;
import com.dradenor.router.ServiceFactory;
import com.syronix.rlog.api.IRLogService;
import com.syronix.rlog.server.LogServer;
import com.syronix.rlog.utils.EncryptUtil;
import com.syronix.xiaolushizi.RLogRouteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RLogTest {
    /** The app's own IRLogInit (RLogInitImpl) needs BaseApplication; this one gives the same URLs. */
    public static class TestInit implements IRLogInit {
        @Override
        public void init(Context context) {
        }

        @Override
        public boolean enabled() {
            return true;
        }

        @Override
        public Configuration getConfiguration() {
            // "key1" and "shizi" reappear below as the authKey query parameter and the appId in
            // the uploaded body.
            return Configuration.createDefault(RuntimeEnvironment.getApplication(), "key1", "shizi");
        }

        @Override
        public RLogDelegate getDelegate() {
            // Only the two upload URLs are overridden; the checks below pick uploads out by these
            // URL paths.
            return new RLogDelegate(RuntimeEnvironment.getApplication()) {
                @Override
                public String getBatchUploadUrl() {
                    return "https://fmp-notice.example/api/frontend/log/batch";
                }

                @Override
                public String getSingleUploadUrl() {
                    return "https://fmp-notice.example/api/frontend/log";
                }
            };
        }
    }

    /**
     * Calls found up to 100 times, 100 ms apart, about 10 seconds, returning its first non-null
     * result and failing with "timed out" otherwise; exceptions from found pass straight through.
     */
    static <T> T await(Callable<T> found) throws Exception {
        for (int i = 0; i < 100; i++) {
            T t = found.call();
            if (t != null) {
                return t;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void eventsAreKeptInTheMmapFileAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take a free port; pointAppHere then directs the app's requests to
        // it.
        LoopbackServer server = LoopbackServer.start(0).pointAppHere();
        LogServer logs = LogServer.attach(server);
        try {
            // Both services must be registered before the first send, since sending looks them up.
            ServiceFactory.register(IRLogInit.class, TestInit.class);
            ServiceFactory.register(IRLogService.class, RLogService.class);
            AppDotEvent dot = new AppDotEvent("gameDot");
            dot.setContent("{\"level\":3}");
            dot.setStep("s2");
            RLogRouteUtil.send(dot);
            AppPerformanceEvent perf = new AppPerformanceEvent("loadPerf", 100L);
            // TrackerSdk finds the time point setters this way
            AppPerformanceEvent.class.getMethod("setT2", Long.class).invoke(perf, 250L);
            RLog.send(perf);

            // The events are stored at rlog/<package name>/rlog_mmap.dat under the app's files
            // directory.
            File mmap = new File(app.getFilesDir(), "rlog/" + app.getPackageName() + "/rlog_mmap.dat");
            // Waits until the decrypted file holds loadPerf, the second event sent.
            String stored = await(() -> {
                String s = mmap.exists() ? new String(EncryptUtil.decryptEvent(Files.readAllBytes(mmap.toPath()))) : "";
                return s.contains("loadPerf") ? s : null;
            });
            // The decrypted text holds the event name but the raw bytes do not, which shows the
            // file is stored encrypted.
            assertTrue(stored.contains("\"name\":\"gameDot\"") && !new String(Files.readAllBytes(mmap.toPath())).contains("gameDot"));

            RLog.flushLog();
            LoopbackServer.Exchange batch = await(() -> {
                List<LoopbackServer.Exchange> up = logs.uploads("/api/frontend/log/batch");
                return up.isEmpty() ? null : up.get(0);
            });
            String body = batch.bodyText();
            // The query string must carry authKey from the configuration.
            assertTrue(batch.query, batch.query.contains("authKey=key1"));
            assertTrue(body, body.contains("\"logType\":\"appDot\"") && body.contains("\"step\":\"s2\"")
                    && body.contains("\"t2\":250") && body.contains("\"appId\":\"shizi\""));

            // an immediate event that cannot go out is kept for the next batch
            System.setProperty(LoopbackServer.HOST_PROPERTY, "127.0.0.1:1");
            AppStateEvent lost = new AppStateEvent("lostState");
            lost.sendImmediately(true);
            RLog.send(lost);
            // Gives the failing immediate send time to run before the server is reachable again.
            Thread.sleep(500);
            server.pointAppHere();
            RLog.flushLog();
            assertTrue(await(() -> {
                List<LoopbackServer.Exchange> up = logs.uploads("/api/frontend/log/batch");
                // The second batch upload, index 1, must carry the event that could not be sent
                // earlier.
                return up.size() < 2 ? null : up.get(1).bodyText();
            }).contains("\"name\":\"lostState\""));

            AppErrorEvent error = new AppErrorEvent("jsError", 1);
            error.sendImmediately(true);
            RLog.send(error);
            LoopbackServer.Exchange single = await(() -> {
                for (LoopbackServer.Exchange e : logs.uploads("/api/frontend/log")) {
                    // The exact path check skips any batch upload that appears in the list.
                    if (e.path.equals("/api/frontend/log")) {
                        return e;
                    }
                }
                return null;
            });
            assertTrue(single.bodyText().contains("\"name\":\"jsError\""));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }
}
