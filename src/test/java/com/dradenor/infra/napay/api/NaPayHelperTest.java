/*
 * Pays through NaPayHelper end to end against a LoopbackServer that the app is pointed at, with
 * the pay SDK callback captured in payCallBack and the final NaPayResult collected in results.
 * setUp installs the app info, server, pay callback and environment before each test, and tearDown
 * stops the server. The pay helper builds the request, starts the pay and drives the main looper
 * until the helper reports, so results posted to the main thread can arrive. The record helper
 * answers chosen paths with 500 and logs which host asked, so a test can see the order of lookups.
 */
package com.dradenor.infra.napay.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.brivolix.bangbangshizi.hybrid.pay.PayInitializer;
import com.dradenor.infra.napay.server.CashierServer;
import com.dradenor.net.TestAppInfo;
import com.dradenor.net.server.LoopbackServer;
import com.syronix.xiaolushizi.base.BBSZNaPayRequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The game's AndroidNaPay: params as CocosBridge builds them, the cashier on loopback, the result back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NaPayHelperTest {
    private LoopbackServer server;
    private Activity activity;
    /**
     * Written from server handlers and read by the test thread, hence the synchronized list.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());
    /**
     * Each entry is the JSON string the pay SDK handed to the PayInitializer callback, in call
     * order.
     */
    private final List<String> payCallBack = new ArrayList<>();
    private final List<NaPayResult> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestAppInfo.install();
        server = LoopbackServer.start(0).pointAppHere();
        // The callback must be registered before any pay runs, or payCallBack stays empty.
        PayInitializer.init(RuntimeEnvironment.getApplication(), payCallBack::add);
        GlobalParamsManager.getGlobalParams().setEnv(Env.ONLINE);
        GlobalParamsManager.getGlobalParams().setHttpDnsUrl("");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** payType 2 + orderType 1 is Alipay, payType 1 + orderType 1 WeChat (NaPayRequestParams.payChannel). */
    private NaPayResult pay(int payType) throws InterruptedException {
        // Cleared so that results.get(0) is always this call's answer.
        results.clear();
        NaPayHelper helper = new NaPayHelper(new BBSZNaPayRequestParams(11L, payType, 1, 1, "order7", "token7",
                "sign7", 1700000000L, 42L, "game"), results::add);
        helper.pay(activity);
        // Sleeps 20 ms per round in the loop's update clause and idles the main looper each time,
        // failing once 10 s pass without a result.
        for (long end = System.currentTimeMillis() + 10_000; results.isEmpty(); Thread.sleep(20)) {
            assertTrue("no pay result", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.get(0);
    }

    private void record(String path) {
        server.handle(path, e -> {
            // Logs as forwarded host, then path and method, for example
            // "c1-idcmap.pay.example/httpdns/api GET", and answers 500 so that every recorded
            // lookup fails.
            seen.add(e.header("X-Forwarded-Host") + e.path + " " + e.method);
            return LoopbackServer.Answer.status(500);
        });
    }

    @Test
    public void napayRunsThroughTheCashierAndThePaySdkAndAnswersUnpaidOrNotInstalled() throws Exception {
        CashierServer.serve(server);

        NaPayResult ali = pay(2);
        assertEquals(-1, ali.getCode());
        assertEquals("error from paySdk, status: 2, result : 支付失败", ali.getMsg());
        JSONObject js = JSON.parseObject(payCallBack.get(0));
        assertEquals(2, js.getIntValue("status"));
        // payType 2 is reported to the callback as payChannel 1, and payType 1 as payChannel 2.
        assertEquals(1, js.getIntValue("payChannel"));

        NaPayResult wx = pay(1);
        assertEquals("error from paySdk, status: 3, result : 未安装支付客户端", wx.getMsg());
        assertEquals(2, JSON.parseObject(payCallBack.get(1)).getIntValue("payChannel"));

        // Forces the pay SDK's next status: 9000 maps to SUCCESS and 6001 to CANCEL.
        PayTask.setNextResultStatusForTest("9000");
        assertEquals(NaPayResult.SUCCESS, pay(2));
        PayTask.setNextResultStatusForTest("6001");
        assertEquals(NaPayResult.CANCEL, pay(2));
    }

    @Test
    public void failedLookupsFallBackToBackupThenDefaultHostAndServerErrorsEndThePay() throws Exception {
        record("/httpdns/api");
        record("/payui/cashier/getpaymentinfo");

        // Both DNS hosts fail and then the default host's 500 ends the pay, which gives exactly
        // the three requests asserted below.
        NaPayResult result = pay(2);

        assertEquals(-1, result.getCode());
        assertEquals("net error", result.getMsg());
        assertEquals(List.of("idcmap.pay.example/httpdns/api GET", "c1-idcmap.pay.example/httpdns/api GET",
                "sell.pay.example/payui/cashier/getpaymentinfo GET"), seen);
    }

    @Test
    public void unknownPayTypeIsRefusedBeforeAnyRequestAndTimeoutReportsTimeout() throws Exception {
        record("/httpdns/api");

        // payType 3 is rejected up front, so no DNS request is made and no SDK callback fires.
        NaPayResult result = pay(3);

        assertEquals("不支持当前支付方式", result.getMsg());
        assertTrue(seen.isEmpty());
        assertTrue(payCallBack.isEmpty());

        results.clear();
        GlobalParamsManager.getGlobalParams().setEnv(Env.SHIP);
        GlobalParamsManager.getGlobalParams().setHttpDnsUrl("sell-test-e.app.example");
        NaPayHelper helper = new NaPayHelper(new BBSZNaPayRequestParams(11L, 2, 1, 1, "o", "t", "s", 1L, 43L, "game"),
                results::add);
        helper.pay(activity);
        // callTimeout runs right after pay without idling the looper, so TIMEOUT is the first
        // result and no network answer can come before it.
        helper.callTimeout();
        assertEquals(NaPayResult.TIMEOUT, results.get(0));
    }
}
