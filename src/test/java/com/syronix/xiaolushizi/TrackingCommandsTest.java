/*
 * Checks that tracking commands end up as HTTP uploads on the loopback server. nlog events and
 * script exceptions go to /nlogtj, and rlog events go to /api/frontend/log. serve wraps the shared
 * server in a LogServer, and uploaded polls its recorded bodies, because nothing is in place right
 * after a command returns.
 */
package com.syronix.xiaolushizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.dradenor.net.server.LoopbackServer;
import com.dradenor.nlog.statistics.Statistics;
import com.syronix.rlog.server.LogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingCommandsTest extends StartedApp {
    private LogServer logs;

    /**
     * Wraps the shared server in a LogServer whose recorded uploads the uploaded helper reads.
     */
    @Override
    void serve() {
        logs = LogServer.attach(server);
    }

    /**
     * Polls up to 250 rounds, each a 20 ms sleep plus a main-looper idle, about five seconds in
     * all. Each round joins every upload body for path and returns the joined text once text
     * occurs anywhere in it. On timeout it returns the empty string, so a missing upload shows as
     * a failed contains check and not as an exception.
     */
    private String uploaded(String path, String text) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            StringBuilder all = new StringBuilder();
            for (LoopbackServer.Exchange upload : logs.uploads(path)) {
                all.append(upload.bodyText());
            }
            if (all.indexOf(text) >= 0) {
                return all.toString();
            }
            Thread.sleep(20);
            idle();
        }
        return "";
    }

    @Test
    public void nlogEventsReachTheTracker() throws Exception {
        // Test mode goes on first; getDataForNative then reports it as the string 1.
        call("setTrackerEnableTest", "{\"isTrackTest\":true}");
        assertEquals("1", CocosBridge.getDataForNative("getTrackerEnableTest"));
        // The numeric param 5 must arrive quoted as "5" in the upload, as the later assertion
        // checks.
        call("trackerEvent", "{\"type\":\"view\",\"event\":\"GAME-1\",\"params\":[\"level\",5,\"name\",\"forest\"]}");
        // With sceneInfo null, this exception must not be uploaded (the final assertFalse). The
        // next one is sent with scene map set.
        CommonData.sceneInfo = null;
        TrackerSdk.trackJSException("no scene", "at a");
        CommonData.sceneInfo = JSON.parseObject("{\"scene\":\"map\",\"wid\":\"w1\",\"round\":\"2\"}");
        TrackerSdk.trackJSException("boom", "at game.js:1");
        // onPause on the statistics instance comes before the wait, which then polls the /nlogtj
        // bodies until ZSJ-0023 appears.
        Statistics.INSTANCE.onPause(app);
        String sent = uploaded("/nlogtj", "ZSJ-0023");
        assertTrue(sent, sent.contains("GAME-1") && sent.contains("\"5\"") && sent.contains("forest"));
        assertTrue(sent, sent.contains("boom") && sent.contains("map"));
        assertFalse(sent, sent.contains("no scene"));
    }

    @Test
    public void rlogEventsReachTheLogServer() throws Exception {
        call("trackerEventRLog", "{\"rlog_type\":\"error\",\"name\":\"LoadFail\",\"params\":{\"file\":\"a.png\"},\"ext1\":\"e1\"}");
        String sent = uploaded("/api/frontend/log", "LoadFail");
        assertTrue(sent, sent.contains("a.png") && sent.contains("e1"));
        // An unknown rlog_type must add no upload; after the crash report calls, the log uploads
        // are read again and must not contain Lost.
        call("trackerEventRLog", "{\"rlog_type\":\"no_such_type\",\"name\":\"Lost\",\"params\":{}}");
        call("crashReportWarning", "{\"tag\":\"game\",\"msg\":\"slow frame\"}");
        call("crashReportError", "{\"tag\":\"game\",\"msg\":\"bad frame\"}");
        assertFalse(uploaded("/api/frontend/log", "LoadFail").contains("Lost"));
    }
}
