/*
 * Checks that HttpPerfManager, once configured with identity values and a URL pattern, adds trace
 * and identity headers to requests sent by SimpleNetUtil. It also checks that a matching call
 * reports its meter to the callback: success with status and URL for a live server, failure with
 * reasonDesc once the server is gone. Results cross from the network thread through a blocking
 * queue, which the test polls with a 10 s limit.
 */
package com.dradenor.net.perf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dradenor.basesdk.union.sdkconfig.SimpleNetUtil;
import com.dradenor.net.TestAppInfo;
import com.dradenor.net.server.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpPerfManagerTest {

    @Test
    public void factoryClientsSendTraceHeadersAndMatchingCallsReportTheirPerf() throws Exception {
        TestAppInfo.install();
        LoopbackServer server = LoopbackServer.start(0).pointAppHere();
        AtomicReference<LoopbackServer.Exchange> seen = new AtomicReference<>();
        // Keeps the last exchange so its headers can be checked after the call.
        server.handle("/perf/", e -> {
            seen.set(e);
            return LoopbackServer.Answer.json("{}");
        });
        BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        HttpPerfManager.getInstance().initConfig(new IHttpPerfConfig() {
            @Override public String getCuid() { return "c1"; }
            @Override public String getDid() { return "d1"; }
            @Override public String getAdid() { return "a1"; }
        });
        // The pattern matches any URL containing /perf/, so both requests below are measured. The
        // callback receives the success flag and the meter.
        HttpPerfManager.getInstance().init(new String[]{"^.*/perf/.*$"}, new String[]{""},
                (succ, meter) -> results.add(new Object[]{succ, meter}));
        SimpleNetUtil.OnRequestCallBack ignore = new SimpleNetUtil.OnRequestCallBack() {
            @Override public void onSuccess(String returnMessage) { }
            @Override public void onFail(String errorMsg) { }
        };
        try {
            SimpleNetUtil.get("https://api.example/perf/a", ignore);
            Object[] result = results.poll(10, TimeUnit.SECONDS);
            assertNotNull(result);
            assertTrue((Boolean) result[0]);
            HttpPerfMeter meter = (HttpPerfMeter) result[1];
            String traceId = seen.get().header("X-Zyb-Trace-Id");
            // The trace id is 16 hex digits, the same 16 again, then ":0:1", for example
            // "0123456789abcdef:0123456789abcdef:0:1".
            assertTrue(traceId, traceId.matches("([0-9a-f]{16}):\\1:0:1"));
            assertEquals(traceId, meter.getPerfData("zybTi"));
            assertEquals("c1", seen.get().header("zyb-cuid"));
            assertEquals("d1", seen.get().header("zyb-did"));
            assertEquals("a1", seen.get().header("zyb-adid"));
            // The reported URL carries a query string after the path.
            assertTrue(meter.getPerfData("url").startsWith("https://api.example/perf/a?"));
            assertEquals("200", meter.getPerfData("statusCode"));

            // Stops the server but keeps its host and port as the target, so the next request
            // meets a closed port and fails.
            String gone = server.hostAndPort();
            server.stop();
            System.setProperty(LoopbackServer.HOST_PROPERTY, gone);
            SimpleNetUtil.get("https://api.example/perf/b", ignore);
            result = results.poll(10, TimeUnit.SECONDS);
            assertNotNull(result);
            assertFalse((Boolean) result[0]);
            assertNotNull(((HttpPerfMeter) result[1]).getPerfData("reasonDesc"));
        } finally {
            // Also stops the server when an assertion throws early. On the normal path this is a
            // second stop.
            server.stop();
        }
    }
}
