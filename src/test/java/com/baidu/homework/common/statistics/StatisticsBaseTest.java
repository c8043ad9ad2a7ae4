/*
 * Checks that an nlog event recorded before StatisticsBase is initialised is queued, survives a
 * failed upload, and is sent on the next page pause. Strategy stands in for the app's statistics
 * strategy; its upload URLs point at one path, and processSendData adds a deviceType field that
 * must show up in the upload body. The test first points the host at a local port with no server
 * and pauses once, so that upload fails. It then points the app back at the LoopbackServer and
 * pauses again. LogServer records uploads, so the body can be parsed and checked.
 */
package com.baidu.homework.common.statistics;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dradenor.net.server.LoopbackServer;
import com.dradenor.nlog.config.TrackerConfiguration;
import com.dradenor.nlog.core.Constants;
import com.dradenor.nlog.statistics.Statistics;
import com.syronix.nlog.api.IStatistics;
import com.syronix.rlog.server.LogServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsBaseTest {
    /** The app's StatisticsBaseStrategy needs BaseApplication; this one answers with the same release URL. */
    static class Strategy implements IStatistics {
        public void onPause(Context c) { }
        public void onPause(Fragment f) { }
        public void onResume(Context c) { }
        public void onResume(Fragment f) { }
        /**
         * Each outgoing payload passes through here, and the test later expects deviceType Phone
         * at the top level of the body.
         */
        public void processSendData(HashMap<String, Object> params) { params.put("deviceType", "Phone"); }
        public String getRuleUrl() { return ""; }
        public String getUploadUrl() { return getNewNlogUploadUrl(); }
        /**
         * getUploadUrl returns this URL too, and the test polls for uploads to the /nlogtj/z path
         * it ends with.
         */
        public String getNewNlogUploadUrl() { return "https://tracker.example/nlogtj/z"; }
        public String getInstantUploadUrl() { return ""; }
        public String getTestUploadUrl() { return null; }
        public String getPlatform() { return "szApp"; }
        public String getAppId() { return "shizi"; }
        public String getCuid() { return "cuid1"; }
        public String getChannel() { return "ch"; }
        public String getUid() { return "7"; }
        public String getUName() { return ""; }
        public boolean countOnTrackerRule() { return false; }
        public TrackerConfiguration getTrackerConfiguration() { return null; }
        public boolean isOnline() { return true; }
        public boolean isQaOrDebug() { return false; }
    }

    @Test
    public void gameEventIsQueuedAndUploadedWhenThePagePausesAgainAfterAFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoopbackServer server = LoopbackServer.start(0).pointAppHere();
        LogServer logs = LogServer.attach(server);
        try {
            // what TrackerSdk.trackerEvent("view", "ZSJ-0023", ...) sends, before nlog has started
            StatisticsBase.onNlogEvent("ZSJ-0023", Constants.ActionType.getType("view"), "scene", "s1", "msg", "boom");
            // The host property now names a local port with no server, so the pause below cannot
            // deliver its upload.
            System.setProperty(LoopbackServer.HOST_PROPERTY, "127.0.0.1:1");
            StatisticsBase.init(app, new Strategy());
            Statistics.INSTANCE.onPause(app);
            // Gives the failing upload time to finish before the host is pointed back at the
            // server.
            Thread.sleep(500);
            // the failed upload kept the queue; it goes with the next one
            server.pointAppHere();
            Statistics.INSTANCE.onPause(app);
            JSONObject sent = null;
            // Up to 100 tries, 100 ms apart. If nothing arrives, sent stays null and the next line
            // fails with a NullPointerException.
            for (int i = 0; i < 100 && sent == null; i++) {
                List<LoopbackServer.Exchange> up = logs.uploads("/nlogtj/z");
                sent = up.isEmpty() ? null : new JSONObject(up.get(0).bodyText());
                Thread.sleep(100);
            }
            JSONObject event = sent.getJSONArray("events").getJSONObject(0);
            // The uploaded event keeps the id, action type and msg param that were given to
            // onNlogEvent before init.
            assertEquals("ZSJ-0023 view boom", event.getString("id") + " " + event.getString("actionType") + " "
                    + event.getJSONObject("params").getString("msg"));
            assertEquals("shizi Phone", sent.getString("appId") + " " + sent.getString("deviceType"));
        } finally {
            // Stops the server whether or not the assertions pass.
            server.stop();
        }
    }
}
