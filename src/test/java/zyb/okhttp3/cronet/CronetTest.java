/*
 * Robolectric tests that drive the package's Cronet layer only through static entry points, with a
 * plain Application in place of the app's own. They check three things: enabling Cronet without a
 * ready engine yields no connection, stat events reach the report callback only in certain cases,
 * and the DoH IP list the app supplies is kept and then reordered after a probe success.
 */
package zyb.okhttp3.cronet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CronetTest {

    @Test
    public void withoutAnEngineCronetStaysOffAndOkHttpIsUsed() throws Exception {
        // The holder gets the application before Cronet is enabled; with no engine built, the test
        // expects a null connection, which its name treats as the OkHttp path.
        ErrorHandlerHolder.init(RuntimeEnvironment.getApplication());
        CronetBridge.setEnabled(true);

        assertFalse(CronetEngineHolder.getInstance().isReady());
        assertNull(CronetBridge.openConnection(new URL("https://www.golf.example/")));
    }

    @Test
    public void statEventsGoOutWhenFailingUrgentOrSampled() {
        List<String> sent = new ArrayList<>();
        // A one-element array lets the anonymous callback read a flag that the test flips midway;
        // it is what enablePerformanceLog returns.
        boolean[] sampled = {false};
        ErrorHandlerHolder.setReportCallback(new ReportCallback() {
            // Each sent event is recorded as its key followed by its data joined with commas, so
            // CronetToOk with url and u becomes "CronetToOkurl,u".
            @Override public void stat(String key, String[] datas) { sent.add(key + String.join(",", datas)); }
            @Override public void reportError(Throwable throwable) { }
            @Override public boolean enablePerformanceLog() { return sampled[0]; }
        });

        CronetStats.reportEvent("DohReqSuc", "ip=1");
        CronetStats.reportEvent("Unlisted", "ip=1");
        CronetStats.reportEvent("CronetSysDNSError", "host=h&ip=2");
        CronetStats.reportCronetToOk("u");
        StatEvent.createFailureEvent("Fail").addField("a", "1").addField("a", "2").report();
        sampled[0] = true;
        CronetStats.reportEvent("DohReqSuc", "ip=3");

        // While sampling is off, DohReqSuc and Unlisted send nothing. The duplicate field a keeps
        // its last value 2, and host=h&ip=2 arrives as ip,2,host,h.
        assertArrayEquals(new String[]{"CronetSysDNSErrorip,2,host,h", "CronetToOkurl,u", "Faila,2", "DohReqSucip,3"},
                sent.toArray());
    }

    @Test
    public void dnsConfigKeepsTheDohIpsTheAppGives() {
        ErrorHandlerHolder.init(RuntimeEnvironment.getApplication());
        ErrorHandlerHolder.setDnsConfig("a.example", "https://dns.example/q{?dns}", "ip1;ip2");

        assertEquals("ip1;ip2", DohIpManager.getDohIps(RuntimeEnvironment.getApplication()));
        // A probe success whose message names ip2 is expected to move ip2 to the front of the
        // list.
        DohIpManager.onProbeSuccess(RuntimeEnvironment.getApplication(), "DohProbeSuc", "via ip2");
        assertEquals("ip2;ip1", DohIpManager.getDohIps(RuntimeEnvironment.getApplication()));
    }
}
