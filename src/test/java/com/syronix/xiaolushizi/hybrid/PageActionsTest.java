/*
 * Opens a ShiziWebActivity the way the started game does, then drives the page's NativeBridge
 * actions. It checks what reaches the page as window.cb script and what reaches the game script as
 * CocosCaller lines. Setup starts the loopback server, records every script line, builds
 * AppActivity, agrees to the privacy policy and waits for its answer. It then opens the page
 * through core_openWindow and clears the recorded script. Tests cover script-answered actions, the
 * common identity answer, and share and pay flows through WechatHost, the share dialog and result
 * intents.
 */
package com.syronix.xiaolushizi.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.util.Base64;
import android.os.Looper;
import android.widget.GridView;

import com.baidu.homework.share.R;
import com.baidu.homework.share.widgets.ShareListView;
import com.dprotect.TicketProvider;
import com.dradenor.net.server.LoopbackServer;
import com.syronix.bangbangshizi.wxapi.WXEntryActivity;
import com.syronix.bangbangshizi.wxapi.WXPayEntryActivity;
import com.syronix.bangbangshizi.wxapi.WechatHost;
import com.syronix.xiaolushizi.CocosBridge;
import com.syronix.xiaolushizi.CommonData;
import com.syronix.xiaolushizi.DeviceSdk;
import com.syronix.xiaolushizi.base.ShiziWebActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Web actions a page opened by the started app calls through its bridge. */
@RunWith(RobolectricTestRunner.class)
public class PageActionsTest {
    /**
     * A copy-on-write list lets the listener add lines from any thread while the test iterates or
     * searches them.
     */
    private final List<String> script = new CopyOnWriteArrayList<>();
    private LoopbackServer server;
    private ShiziWebActivity page;

    @Before
    public void openPage() throws Exception {
        server = LoopbackServer.start(0).pointAppHere();
        Cocos2dxJavascriptJavaBridge.setScriptListener(script::add);
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        native_("agreePrivacyPolicy", "{\"env\":\"online\"}");
        // Waits up to 300 rounds of 20 ms, about 6 s, for an AgreePrivacyPolicy line; the page is
        // opened after the loop either way.
        for (int i = 0; i < 300 && !script.toString().contains("AgreePrivacyPolicy"); i++) {
            Thread.sleep(20);
            idle();
        }
        String url = "http://" + server.hostAndPort() + "/page";
        native_("callAction", "{\"action\":\"core_openWindow\",\"params\":{\"pageUrl\":\"" + url + "\"}}");
        // The intent that core_openWindow started from app is turned into a real page activity.
        // The script is then cleared, so tests see only what their own actions produce.
        Intent opened = shadowOf(app).getNextStartedActivity();
        page = Robolectric.buildActivity(ShiziWebActivity.class, opened).setup().get();
        script.clear();
    }

    @After
    public void stop() {
        // The script listener is static on the bridge, so it is reset after each test along with
        // stopping the server.
        Cocos2dxJavascriptJavaBridge.setScriptListener(null);
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void native_(String command, String json) {
        CocosBridge.callNative(command, json);
        idle();
    }

    /**
     * Returns the page's last evaluated script after the call and an idle; that script is
     * unchanged when the action answered nothing, which several tests compare against.
     */
    private String pageCalls(String action, String params) throws Exception {
        Object bridge = shadowOf(page.getLifecycleWebView().getView()).getJavascriptInterface("NativeBridge");
        Method call = bridge.getClass().getMethod("callAction", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, action, params, "cb");
        idle();
        return shadowOf(page.getLifecycleWebView().getView()).getLastEvaluatedJavascript();
    }

    @Test
    public void scriptActionsAskTheScriptAndItsAnswerReachesThePage() throws Exception {
        // Each pair maps a page action to the action name the script must be asked with; for
        // core_cocos the action field of params, ask, is kept.
        String[][] asks = {{"APPJumpProtocol", "GT_APPJumpProtocol"}, {"getuserinfo", "GT_getUserInfo"},
                {"is_login", "GT_getIsLogin"}, {"bbsz_login", "GT_login"}, {"core_cocos", "ask"}};
        for (String[] ask : asks) {
            script.clear();
            pageCalls(ask[0], "{\"k\":1,\"action\":\"ask\"}");
            assertEquals(1, script.size());
            String line = script.get(0);
            // The one script line has the form window['CocosCaller']('core_cocos','<json>') with
            // the JSON's quotes escaped. The text between ',' and the final ') is unescaped and
            // parsed, and it must keep k and add an actionID.
            assertTrue(line, line.startsWith("window['CocosCaller']('core_cocos','"));
            JSONObject sent = new JSONObject(line.substring(line.indexOf("','") + 3, line.lastIndexOf("')")).replace("\\\"", "\""));
            assertEquals(ask[1], sent.getString("action"));
            assertEquals(1, sent.getInt("k"));
            // Answering with that actionID must reach the page as window.cb with the params
            // object; for is_login that is {"v":"is_login"}.
            native_("CallCoreCocosCallback", "{\"actionID\":" + sent.getInt("actionID") + ",\"params\":\"{\\\"v\\\":\\\"" + ask[0] + "\\\"}\"}");
            assertEquals("window.cb&&window.cb({\"v\":\"" + ask[0] + "\"})",
                    shadowOf(page.getLifecycleWebView().getView()).getLastEvaluatedJavascript());
        }
    }

    @Test
    public void commonAnswersTheAppsIdentity() throws Exception {
        // The JSON is recovered by cutting the window.cb&&window.cb( prefix and the final
        // parenthesis.
        String js = pageCalls("common", "{}");
        assertTrue(js, js.startsWith("window.cb&&window.cb({") && js.endsWith("})"));
        JSONObject got = new JSONObject(js.substring("window.cb&&window.cb(".length(), js.length() - 1));
        assertEquals(CommonData.getCUID(), got.getString("cuid"));
        assertEquals(CommonData.getChannel(), got.getString("channel"));
        // The token must be the empty string in this setup.
        assertEquals("", got.getString("token"));
        assertEquals(DeviceSdk.mSelf.getPackageVersionCode(), got.getInt("vc"));
        assertEquals(DeviceSdk.mSelf.getPackageVersionName(), got.getString("vcname"));
        assertEquals("shizi", got.getString("appid"));
        assertEquals(TicketProvider.getTicket(), got.getString("dp-ticket"));
    }

    @Test
    public void wechatActionsWithoutWechatSayNothingOrToastAndBindPhoneIsSilent() throws Exception {
        // before is the last page script after a toast; the later actions in this test must leave
        // it unchanged.
        String before = pageCalls("toast", "{\"text\":\"x\"}");
        int held = FeCallActions.actions.size();
        // Two shares follow: share_type 3 with a url, and share_type 2 with a 4x4 PNG sent as
        // base64. Each leaves one pending entry, so FeCallActions.actions grows by exactly 2.
        pageCalls("bbsz_share", "{\"share_title\":\"t\",\"share_content\":\"c\",\"share_type\":3,"
                + "\"actionShareType\":\"url\",\"share_url\":\"https://h.example/s\"}");
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        pageCalls("bbsz_share", "{\"share_title\":\"t\",\"share_content\":\"c\",\"share_type\":2,"
                + "\"actionShareType\":\"image\",\"share_image\":\"" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}");
        assertEquals(held + 2, FeCallActions.actions.size());
        // goBindPhone and liveOpenWxApplet must evaluate no new page script. The latter shows the
        // toast asserted next, and nothing may reach the game script.
        assertEquals(before, pageCalls("goBindPhone", "{}"));
        assertEquals(before, pageCalls("liveOpenWxApplet", "{\"userName\":\"gh_1\",\"path\":\"p\"}"));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(script.isEmpty());
    }

    private String answer() {
        return shadowOf(page.getLifecycleWebView().getView()).getLastEvaluatedJavascript();
    }

    @Test
    public void wechatPayStatusReachesThePageOnceWechatAnswers() throws Exception {
        // core_fePay with payChannel 2 and an app-pay payInfo must start an activity in package
        // com.tencent.mm.
        WechatHost.install(page);
        String payInfo = new JSONObject().put("appid", "wx1").put("partnerid", "p").put("prepayid", "pp")
                .put("package", "Sign=WXPay").put("noncestr", "n").put("timestamp", "1").put("sign", "s").toString();
        pageCalls("core_fePay", new JSONObject().put("payChannel", 2).put("paySource", 1).put("payInfo", payInfo).toString());
        assertEquals("com.tencent.mm", shadowOf(page).getNextStartedActivity().getComponent().getPackageName());

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The next started intent after WechatHost.answer is used to create WXPayEntryActivity.
        // After idling, the cancelled PayResp must reach the page as status 1.
        WechatHost.answer(page, resp, WXPayEntryActivity.class);
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(page).getNextStartedActivity()).create();
        idle();

        assertEquals("window.cb&&window.cb({\"status\":1,\"result\":\"支付取消\"})", answer());
    }

    @Test
    public void payScreensActivityResultReachesThePagesPay() throws Exception {
        String payInfo = new JSONObject().put("orderId", "o1").put("merchant", "m").put("appId", "a").put("signData", "s").toString();
        // payChannel 15 starts a screen for result. Returning RESULT_OK with a jdpay_Result whose
        // payStatus is JDP_PAY_CANCEL must give the same status 1 answer as the channel 2 cancel.
        pageCalls("core_fePay", new JSONObject().put("payChannel", 15).put("paySource", 1).put("payInfo", payInfo).toString());
        Intent jdPay = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(jdPay, Activity.RESULT_OK, new Intent().putExtra("jdpay_Result", "{\"payStatus\":\"JDP_PAY_CANCEL\"}"));
        idle();

        assertEquals("window.cb&&window.cb({\"status\":1,\"result\":\"支付取消\"})", answer());
    }

    @Test
    public void payWithoutPayInfoOnlyToasts() throws Exception {
        // Without payInfo only a toast appears, and the page's last script stays as it was.
        String before = answer();
        pageCalls("core_fePay", "{\"payChannel\":2,\"paySource\":1}");

        assertEquals("支付参数出错，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(before, answer());
    }

    @Test
    public void qqShareFromTheSharePanelGetsQqsAnswerBack() throws Exception {
        // With the com.tencent.mobileqq package installed, clicking the share dialog's first grid
        // item must start an activity for result. Returning key_error_code 0 must then answer
        // result 1 with shareType 0.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(page.getPackageManager()).installPackage(qq);
        pageCalls("core_share", "{\"shareTitle\":\"T\",\"shareUrl\":\"https://h.example/p\",\"typeArr\":[0,2]}");
        GridView grid = ((ShareListView) ShadowDialog.getLatestDialog().findViewById(R.id.share_recycle_view)).getShareCommonGridView();
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent toQq = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(toQq, Activity.RESULT_OK, new Intent().putExtra("key_error_code", 0)
                .putExtra("key_error_msg", "").putExtra("key_response", "{}"));
        idle();

        assertEquals("window.cb&&window.cb({\"result\":1,\"shareType\":0})", answer());
    }

    @Test
    public void timelineShareFromTheSharePanelReachesWechatAndItsAnswerThePage() throws Exception {
        WechatHost.install(page);
        ByteArrayOutputStream icon = new ByteArrayOutputStream();
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
        // The share icon is served from the loopback server as a 1x1 PNG. The started intent is
        // polled for up to 300 rounds of 10 ms, since it is not there right after the click.
        server.handle("/static/share/icon.png", request -> new LoopbackServer.Answer(200, "image/png", icon.toByteArray()));
        pageCalls("core_share", "{\"shareTitle\":\"T\",\"shareUrl\":\"https://h.example/p\",\"typeArr\":[3]}");
        GridView grid = ((ShareListView) ShadowDialog.getLatestDialog().findViewById(R.id.share_recycle_view)).getShareCommonGridView();
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent toWechat = null;
        for (int i = 0; i < 300 && toWechat == null; i++) {
            Thread.sleep(10);
            idle();
            toWechat = shadowOf(page).getNextStartedActivity();
        }
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());

        // A cancelled SendMessageToWX response through WXEntryActivity must answer result 0 with
        // shareType 3, unlike the pay cancel, which answers status 1.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WechatHost.answer(page, resp, WXEntryActivity.class);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(page).getNextStartedActivity()).create();
        idle();

        assertEquals("window.cb&&window.cb({\"result\":0,\"shareType\":3})", answer());
    }
}
