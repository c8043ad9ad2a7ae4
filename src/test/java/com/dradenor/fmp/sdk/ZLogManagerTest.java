/*
 * Checks ZLogManager's upload batching against a LogServer attached to a LoopbackServer. After
 * init, 99 log lines should upload nothing. The hundredth line should send one batch of 100
 * newline-separated JSON records with authKey and logType in the query. A HybridPageMonitor start
 * and error then go out at once as a second upload. await polls the uploads for up to 100 × 100
 * ms.
 */
package com.dradenor.fmp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brivolix.bangbangshizi.hybrid.monitor.HybridPageMonitor;
import com.dradenor.net.server.LoopbackServer;
import com.syronix.rlog.server.LogServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZLogManagerTest {
    /**
     * Returns the whole upload list once it holds count entries, so index count minus 1 is the
     * newest upload.
     */
    private static List<LoopbackServer.Exchange> await(LogServer logs, int count) throws Exception {
        for (int i = 0; i < 100; i++) {
            List<LoopbackServer.Exchange> up = logs.uploads("/api/frontend/log/batch");
            if (up.size() >= count) {
                return up;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void logsGoOutInBatchesOfHundredAndPageErrorsAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoopbackServer server = LoopbackServer.start(0).pointAppHere();
        LogServer logs = LogServer.attach(server);
        try {
            // as BaseApplication.onCreateInitSelf starts it
            ZLogManager.INSTANCE.init(new com.dradenor.fmp.sdk.Config(app, "", "cuid1", "shizi", "1.0", "13800000000"));
            for (int i = 0; i < 99; i++) {
                ZLog.d("Page", "line " + i);
            }
            // The 300 ms pause gives an early upload time to appear before the test asserts there
            // is none.
            Thread.sleep(300);
            assertEquals(0, logs.uploads("/api/frontend/log/batch").size());
            ZLog.w("Page", "line 99");
            LoopbackServer.Exchange batch = await(logs, 1).get(0);
            String[] lines = batch.bodyText().split("\n");
            assertEquals(100, lines.length);
            // Each record carries the init phone value and a logContent holding the tag and the
            // message.
            JSONObject last = new JSONObject(lines[99]);
            assertEquals("13800000000", last.getString("phone"));
            assertTrue(last.getString("logContent"), last.getString("logContent").contains("Page") && last.getString("logContent").contains("line 99"));
            assertTrue(batch.query, batch.query.contains("authKey=shizi") && batch.query.contains("logType=app"));

            // a hybrid page error is tracked and sent at once
            HybridPageMonitor monitor = new HybridPageMonitor();
            monitor.startWatch("zyb://yaya-main/x");
            monitor.reportError();
            String[] tracks = await(logs, 2).get(1).bodyText().trim().split("\n");
            StringBuilder codes = new StringBuilder();
            for (String t : tracks) {
                // logContent is itself a JSON string, so it is parsed a second time to read
                // errorCode.
                codes.append(new JSONObject(new JSONObject(t).getString("logContent")).getInt("errorCode")).append(' ');
            }
            // the page start and its error
            assertEquals("10000 11001 ", codes.toString());
        } finally {
            server.stop();
        }
    }
}
