/*
 * Exercises the game's WeChat share and launch commands, its in-app payment and the payment
 * timeout. watchWeChat swaps the static IWXAPI in IWechatSdk for a proxy that records each sendReq
 * and passes it on, so the test can inspect the built requests while the SDK still refuses them,
 * as WeChat is not installed. Payments run against the cashier server registered on the shared
 * loopback server, with PayTask's next result status set by the test. The timeout test holds the
 * HTTP DNS endpoint open, then forces a log upload and reads it from the LogServer attached in
 * serve.
 */
package com.syronix.xiaolushizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dradenor.infra.napay.server.CashierServer;
import com.dradenor.net.server.LoopbackServer;
import com.syronix.rlog.server.LogServer;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GamePayShareCommandsTest extends StartedApp {
    /**
     * Attached in serve, before the app starts; uploads() reads every body it received.
     */
    private LogServer logs;
    /**
     * Filled by the proxy in watchWeChat, in the order sendReq was called; message(i) reads it
     * back by index.
     */
    private final List<BaseReq> requests = new ArrayList<>();

    @Override
    void serve() {
        logs = LogServer.attach(server);
    }

    /** Sees each request IWechatSdk hands to the real WeChat API, which still gets it. */
    private void watchWeChat() throws Exception {
        // The field is static, so get and set take null; the app has already created the real
        // instance by the time a test calls this.
        Field field = IWechatSdk.class.getDeclaredField("api");
        field.setAccessible(true);
        IWXAPI real = (IWXAPI) field.get(null);
        // Every interface method is forwarded to the real API; only sendReq is recorded first.
        field.set(null, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) {
                requests.add((BaseReq) args[0]);
            }
            // Forwarding keeps the SDK's own behaviour, including the refusal it logs, which
            // refused() counts.
            return m.invoke(real, args);
        }));
    }

    private SendMessageToWX.Req message(int i) {
        // Only share requests are SendMessageToWX.Req; index 5 holds the mini-program launch and
        // is read with its own cast.
        return (SendMessageToWX.Req) requests.get(i);
    }

    /**
     * Returns a solid red w × h image as PNG bytes in Base64 with NO_WRAP, so no line breaks end
     * up inside the JSON strings built from it.
     */
    private static String png(int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Counts log lines under tag "wxapi" with the SDK's signature-check refusal; each refused
     * sendReq adds one.
     */
    private int refused() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("wxapi")) {
            n += item.msg.contains("sendReq failed for wechat app signature check failed") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void gameSharesBuildWeChatRequestsWhichTheSdkRefusesWhileWeChatIsNotInstalled() throws Exception {
        assertEquals("{\"isWeixinAvilible\":false}", CocosBridge.isWeixinAvilible());
        watchWeChat();
        // A 300 × 200 picture written to the files directory serves both the image share and the
        // mini-program cover.
        File pic = new File(app.getFilesDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            out.write(Base64.decode(png(300, 200), Base64.DEFAULT));
        }
        // type 1 becomes the timeline scene and type "0", sent as a string, the chat session, as
        // checked below.
        call("wxShareURL", "{\"url\":\"https://game.example/p\",\"title\":\"T\",\"description\":\"D\",\"type\":1}");
        call("wxShareText", "{\"msg\":\"hello\",\"type\":\"0\"}");
        call("wxShareImg", "{\"path\":\"" + pic + "\",\"type\":1,\"width\":60,\"height\":40}");
        // The Base64 image arrives as a data URL with its "data:image/png;base64," prefix.
        call("wxShareBase64Img", "{\"imgBase64\":\"data:image/png;base64," + png(120, 80) + "\",\"type\":0,\"width\":60,\"height\":40}");
        call("wxShareMiniProgram", "{\"programId\":\"gh_1\",\"miniPath\":\"pages/a\",\"type\":2,\"miniTitle\":\"M\",\"picPath\":\""
                + pic + "\",\"width\":50,\"height\":40}");
        call("wxLaunchMiniProgram", "{\"id\":\"gh_2\",\"path\":\"pages/b\",\"type\":1}");

        // All six commands reached sendReq and the SDK refused each one, yet every request passed
        // its own checkArgs, so thumbnails and sizes are within the SDK's limits.
        assertEquals(6, requests.size());
        assertEquals(6, refused());
        for (BaseReq req : requests) {
            assertTrue(req.getClass().getSimpleName(), req.checkArgs());
        }
        assertEquals("https://game.example/p", ((WXWebpageObject) message(0).message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, message(0).scene);
        // The URL share carries a thumbnail although no picture was given.
        assertTrue(message(0).message.thumbData.length > 0);
        assertEquals("hello", ((WXTextObject) message(1).message.mediaObject).text);
        assertEquals(SendMessageToWX.Req.WXSceneSession, message(1).scene);
        assertTrue(((WXImageObject) message(2).message.mediaObject).imageData.length > 0);
        assertTrue(((WXImageObject) message(3).message.mediaObject).imageData.length > 0);
        WXMiniProgramObject mini = (WXMiniProgramObject) message(4).message.mediaObject;
        // Joining the fields gives one assertion that shows all values when it fails.
        assertEquals("gh_1 pages/a 2 M", mini.userName + " " + mini.path + " " + mini.miniprogramType + " " + message(4).message.title);
        WXLaunchMiniProgram.Req launch = (WXLaunchMiniProgram.Req) requests.get(5);
        assertEquals("gh_2 pages/b 1", launch.userName + " " + launch.path + " " + launch.miniprogramType);

        // A missing image file ends in a toast naming the path and no request; the count stays at
        // 6.
        File missing = new File(app.getFilesDir(), "gone.png");
        call("wxShareImg", "{\"path\":\"" + missing + "\",\"type\":1,\"width\":60,\"height\":40}");
        assertEquals(" path = " + missing, ShadowToast.getTextOfLatestToast());
        call("wxShareMiniProgram", "{\"programId\":\"gh_1\",\"miniPath\":\"p\",\"type\":0,\"miniTitle\":\"M\",\"picPath\":\""
                + missing + "\",\"width\":50,\"height\":40}");
        assertEquals(" picPath = " + missing, ShadowToast.getTextOfLatestToast());
        assertEquals(6, requests.size());
    }

    @Test
    public void gamePaysThroughTheCashierAndAnUnknownPayTypeIsRefused() throws Exception {
        CashierServer.serve(server);
        String order = "{\"payType\":2,\"skuId\":11,\"orderType\":1,\"requestNo\":7,\"payIds\":\"o7\",\"payToken\":\"t7\","
                + "\"sign\":\"s7\",\"timestamp\":1700000000,\"hyFrom\":\"game\"}";
        call("AndroidNaPay", order);
        // Without a preset PayTask status the payment fails and the callback carries status 2 with
        // the SDK's result text.
        assertEquals("error from paySdk, status: 2, result : 支付失败", answer("androidNaPayCallback").getString("errMsg"));

        script.clear();
        // With the next PayTask status set to "9000" the same order answers code 0.
        PayTask.setNextResultStatusForTest("9000");
        call("AndroidNaPay", order);
        assertEquals(0, answer("androidNaPayCallback").getIntValue("code"));

        script.clear();
        // payType 3 is refused before any payment starts, with the unsupported-method message.
        call("AndroidNaPay", order.replace("\"payType\":2", "\"payType\":3"));
        assertEquals("不支持当前支付方式", answer("androidNaPayCallback").getString("errMsg"));
    }

    @Test
    public void payTimeoutReportsForItsOwnRequestAndLogsForAnother() throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        // Holds each /httpdns/api request until the latch is released or 5 s pass, then answers
        // 500, so these lookups stay unanswered while the timeouts below are sent.
        server.handle("/httpdns/api", r -> {
            try {
                held.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return LoopbackServer.Answer.status(500);
        });
        call("AndroidNaPay", "{\"payType\":1,\"skuId\":11,\"orderType\":1,\"requestNo\":8,\"payIds\":\"o8\",\"payToken\":\"t8\","
                + "\"sign\":\"s8\",\"timestamp\":1700000000,\"hyFrom\":\"game\"}");
        // A timeout naming a requestNo other than the pending 8 sends no callback; the test
        // expects it to be logged instead.
        call("NaPayTimeOut", "{\"requestNo\":9}");
        assertFalse(sent("androidNaPayCallback"));
        // The timeout for the pending requestNo answers code 2.
        call("NaPayTimeOut", "{\"requestNo\":8}");
        JSONObject timeout = answer("androidNaPayCallback");
        assertEquals(2, timeout.getIntValue("code"));
        // Releasing the latch lets the held handlers finish so stopApp can stop the server.
        held.countDown();

        // Hiding the UI makes the app upload its logs; the loop waits up to 250 × 20 ms, about 5
        // s, for a body containing the timeout entry.
        app.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        for (int i = 0; i < 250 && !uploads().contains("AndroidNaPayTimeOut"); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(uploads().contains("AndroidNaPayTimeOut"));
    }

    /**
     * Concatenates the body text of every upload under "/" so a single contains check covers them
     * all.
     */
    private String uploads() {
        StringBuilder all = new StringBuilder();
        for (LoopbackServer.Exchange upload : logs.uploads("/")) {
            all.append(upload.bodyText());
        }
        return all.toString();
    }
}
