/*
 * Drives KidCacheHybridWebView the way a page would, by calling callAction on its NativeBridge
 * JavaScript interface, and checks which action answers and what script the view sends back. setUp
 * registers a null app callback, builds an activity, initialises HybridManager with a default
 * config and the app's HybridAdapter, and creates the web view, so every test starts from that
 * state. pageCalls invokes the bridge by reflection, idles the main looper so the action runs, and
 * returns the last script the view evaluated; that script wraps the answer in a call to window.cb.
 * The tests cover the order of lookup: the view's own actions come first, then core_ actions, then
 * app actions, and an unknown name answers callResult false. They also cover the ban switch,
 * whether core actions can be replaced depending on the registered callback, and native events
 * sent to window.onNativeEvent.
 */
package com.baidu.homework.common.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.base.INetConfig;
import com.baidu.homework.base.InitApplication;
import com.brivolix.bangbangshizi.hybrid.actions.DefaultAction;
import com.brivolix.bangbangshizi.hybrid.widgets.KidCacheHybridWebView;
import com.syronix.action.core.CoreModifyPageTitleAction;
import com.syronix.export.HybridConfig;
import com.syronix.export.HybridManager;
import com.syronix.xiaolushizi.hybrid.HybridAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HybridWebViewTest {
    private Activity activity;
    private KidCacheHybridWebView webView;

    @Before
    public void setUp() {
        // With this null callback, setCoreAction accepts a replacement.
        // appReplacesCoreActionsOnlyInReleaseBuilds swaps in a QA callback and then restores this
        // one.
        new InitApplication(RuntimeEnvironment.getApplication(), null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HybridManager.getInstance().init(new HybridConfig.Builder().build(),
                new HybridAdapter(RuntimeEnvironment.getApplication()));
        webView = new KidCacheHybridWebView(activity, false);
    }

    private String pageCalls(String action, String params) throws Exception {
        // callAction is looked up on the bridge's runtime class and made accessible by reflection.
        // The third argument, cb, becomes the window function named in the returned script.
        Object bridge = shadowOf(webView.getView()).getJavascriptInterface("NativeBridge");
        Method call = bridge.getClass().getMethod("callAction", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, action, params, "cb");
        // Actions answer through the main looper, so it must be idled before the script is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView.getView()).getLastEvaluatedJavascript();
    }

    @Test
    public void pageCallsToastByNameAndGetsTheAnswer() throws Exception {
        String js = pageCalls("toast", "{\"text\":\"hello\"}");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // The toast action answers with an empty object.
        assertEquals("window.cb&&window.cb({})", js);
    }

    @Test
    public void appActionAnswersAndUnknownActionAnswersCallResultFalse() throws Exception {
        // The lower-case name still reaches the app's paySupportCommon action, which answers with
        // its action name and a false flag for each listed vendor key.
        assertEquals("window.cb&&window.cb({\"action\":\"paySupportCommon\",\"data\":{\"xiaomi\":false,\"vivo\":false,\"oppo\":false}})",
                pageCalls("paysupportcommon", "{}"));
        // An unknown name still gets a callback, carrying callResult false.
        assertEquals("window.cb&&window.cb({\"callResult\":false})", pageCalls("noSuchAction", ""));
    }

    @Test
    public void webViewOwnActionComesBeforeAppActionAndBannedViewRunsNone() throws Exception {
        // Registered on this view only, under the same name as the built-in toast action.
        webView.registerHereditrayAction("toast", new WebAction() {
            @Override
            public void onAction(Activity a, JSONObject p, HybridWebView.ReturnCallback cb) {
                cb.call("own");
            }
        });
        // The view's own action wins over the built-in toast.
        assertEquals("window.cb&&window.cb(\"own\")", pageCalls("toast", "{}"));
        // With every hybrid action banned, the last script is unchanged, so the unknown action
        // evaluated nothing, not even its callResult false answer.
        webView.setBanAllHybridActionSwitch(true);
        assertEquals("window.cb&&window.cb(\"own\")", pageCalls("noSuchAction", ""));
    }

    @Test
    public void coreActionsComeBeforeAppActions() throws Exception {
        // The core title action sets the activity's title.
        pageCalls("core_modifyPageTitle", "{\"title\":\"T\"}");
        assertEquals("T", activity.getTitle().toString());
        // A pageUrl containing land=1 opens LandscapeWebActivity with the URL in the url extra;
        // the next call, without it, opens ShiziWebActivity.
        pageCalls("core_openWindow", "{\"pageUrl\":\"https://h.example/p?land=1\"}");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.syronix.xiaolushizi.base.LandscapeWebActivity", opened.getComponent().getClassName());
        assertEquals("https://h.example/p?land=1", opened.getStringExtra("url"));
        pageCalls("core_openWindow", "{\"pageUrl\":\"https://h.example/p\"}");
        assertEquals("com.syronix.xiaolushizi.base.ShiziWebActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With no pageUrl, no activity is started.
        pageCalls("core_openWindow", "{}");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void appReplacesCoreActionsOnlyInReleaseBuilds() throws Exception {
        // With the null callback from setUp, replacing a core action is allowed.
        HybridManager.getInstance().setCoreAction("core_title", CoreModifyPageTitleAction.class.getName());
        pageCalls("core_title", "{\"title\":\"R\"}");
        assertEquals("R", activity.getTitle().toString());
        // With a callback that reports QA or debug and not released, setCoreAction must throw, and
        // the earlier registration keeps answering.
        new InitApplication(RuntimeEnvironment.getApplication(), new QaCallback());
        try {
            HybridManager.getInstance().setCoreAction("core_title", DefaultAction.class.getName());
            fail();
        } catch (RuntimeException expected) {
            pageCalls("core_title", "{\"title\":\"Q\"}");
            assertEquals("Q", activity.getTitle().toString());
        } finally {
            // Restores the setUp state even when an assertion fails.
            new InitApplication(RuntimeEnvironment.getApplication(), null);
        }
    }

    /**
     * Callback whose only answers that matter here are isQaOrDebug true and isReleased false.
     */
    static class QaCallback extends InitApplication.AbsAppCallback {
        @Override public INetConfig getNetConfig() { return null; }
        @Override public Activity getTopActivity() { return null; }
        @Override public String getAdid() { return ""; }
        @Override public String getAppId() { return ""; }
        @Override public String getChannel() { return ""; }
        @Override public String getCuid() { return ""; }
        @Override public String getDid() { return ""; }
        @Override public int getVersionCode() { return 1; }
        @Override public String getVersionName() { return ""; }
        @Override public boolean isQaOrDebug() { return true; }
        @Override public boolean isReleased() { return false; }
    }

    @Test
    public void nativeEventReachesThePage() {
        // The event reaches window.onNativeEvent as one JSON string holding action_type and data,
        // with its quotes escaped again for the string literal.
        webView.callNativeCallback("onPageActive", "");
        assertEquals("window.onNativeEvent&&window.onNativeEvent(\"{\\\"action_type\\\":\\\"onPageActive\\\",\\\"data\\\":\\\"\\\"}\")",
                shadowOf(webView.getView()).getLastEvaluatedJavascript());
    }
}
