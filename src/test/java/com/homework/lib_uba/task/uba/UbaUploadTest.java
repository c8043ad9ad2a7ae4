/*
 * Checks that UBA step rows are held locally until their count reaches UploadLimit.threshold and
 * are then posted together. The test attaches a UBAConfig whose upload callback counts rows sent
 * successfully. It submits a task pairing the UBA table with an UploadLimitChecker and reports
 * rows through UbaCore's reporter. LogServer records the requests reaching the loopback server,
 * and the assertions read their query, body and count.
 */
package com.homework.lib_uba.task.uba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.baidu.homework.uba.api.UBAConfig;
import com.dradenor.net.server.LoopbackServer;
import com.homework.lib_datareport.report.ReportHandler;
import com.homework.lib_datareport.report.ReportRecord;
import com.homework.lib_datareport.report.Reporter;
import com.homework.lib_uba.UbaCore;
import com.homework.lib_uba.UbaStarter;
import com.homework.lib_uba.task.Task;
import com.syronix.rlog.server.LogServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UbaUploadTest {
    @Test
    public void rowsGoUpOnceTheyReachTheLimit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoopbackServer server = LoopbackServer.start(0).pointAppHere();
        LogServer logs = LogServer.attach(server);
        try {
            final AtomicInteger uploaded = new AtomicInteger();
            UBAConfig config = new UBAConfig(app) {
                public String url() { return "https://uba.example/uba/upload"; }
                public String authKey() { return "ubakey"; }
                public String channel() { return "ch1"; }
                public String cuid() { return "cuid1"; }
            };
            // Adds the row count only for successful uploads, so uploaded stays 0 until the server
            // accepts a batch.
            config.mCollectDataUpload = (count, success) -> uploaded.addAndGet(success ? count : 0);
            UbaStarter.attach(config);
            new Task() {
                protected ReportRecord createRecord() { return new ReportRecord(UbaTable.TABLE); }
                protected ReportHandler createHandler() { return new UploadLimitChecker(); }
            }.submit();
            Reporter reporter = UbaCore.getInstance().getReporter();
            for (int i = 0; i < UploadLimit.threshold; i++) {
                StepRecord record = new StepRecord();
                record.setBiz("read");
                record.setStep("page" + i);
                record.setStepTime("" + i);
                record.setTime(1000L + i);
                reporter.report(UbaTable.TABLE, record);
                // After threshold - 1 rows, waits half a second and expects no upload yet, so the
                // last row is what must set off sending.
                if (i == UploadLimit.threshold - 2) {
                    Thread.sleep(500);
                    assertEquals(0, logs.uploads("/uba").size());
                }
            }
            // Waits up to 100 × 100 ms, 10 seconds in all, for the callback to report a success.
            for (int i = 0; i < 100 && uploaded.get() == 0; i++) {
                Thread.sleep(100);
            }
            LoopbackServer.Exchange up = logs.uploads("/uba/upload").get(0);
            // The query must carry the auth key and channel from the config and end with a numeric
            // t parameter.
            assertTrue(up.query, up.query.contains("auth=ubakey") && up.query.contains("ch=ch1") && up.query.matches(".*&t=\\d+$"));
            JSONArray rows = new JSONObject(up.bodyText()).getJSONArray(UbaTable.TABLE);
            // Expects 50 rows in report order, with row 49 being page49, so these checks hold only
            // while UploadLimit.threshold is 50.
            assertEquals(50, rows.length());
            assertEquals("page49", rows.getJSONObject(49).getString("step"));
            assertEquals(50, uploaded.get());
            // The query's first value must be 0 once the batch has gone up.
            try (Cursor left = reporter.query(UbaTable.TABLE)) {
                left.moveToFirst();
                assertEquals(0, left.getInt(0));
            }
        } finally {
            server.stop();
        }
    }
}
