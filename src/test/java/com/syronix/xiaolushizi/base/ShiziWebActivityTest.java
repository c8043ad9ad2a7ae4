/*
 * Tests ShiziWebActivity and LandscapeWebActivity under a plain Application that is passed to
 * InitApplication before each test. The shadow WebView's last loaded URL and last evaluated script
 * show what the activity tells the page: shiziPageFrom on start and resume, onNetworkStatusChange
 * on a connectivity broadcast, onPagePause on pause, and a native event on back. pageCalls invokes
 * the NativeBridge interface by reflection to change the title text, the bar colours and the bar
 * visibility. An intent with no URL must finish the activity with the empty-page toast.
 */
package com.syronix.xiaolushizi.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.webkit.WebViewClient;
import android.view.View;

import com.baidu.homework.base.InitApplication;
import com.syronix.bangbangshizi.R;
import com.syronix.export.HybridConfig;
import com.syronix.export.HybridManager;
import com.syronix.xiaolushizi.hybrid.HybridAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShiziWebActivityTest {
    private static final String URL = "https://h.example/page.html";

    @Before
    public void setUp() {
        // Runs before every test, so each activity is built only after InitApplication has been
        // given the Robolectric Application.
        new InitApplication(RuntimeEnvironment.getApplication(), null);
    }

    /**
     * Only the most recent evaluated script is visible, so each check must follow the action that
     * produced it, before anything else evaluates.
     */
    private static String lastJs(ShiziWebActivity page) {
        return shadowOf(page.getLifecycleWebView().getView()).getLastEvaluatedJavascript();
    }

    @Test
    public void pageOpensWithItsUrlAndTellsThePageItIsActive() {
        // With the third argument true, the title bar must be visible.
        Intent intent = ShiziWebActivity.createIntent(RuntimeEnvironment.getApplication(), URL, true);
        ActivityController<ShiziWebActivity> c = Robolectric.buildActivity(ShiziWebActivity.class, intent).setup();
        ShiziWebActivity page = c.get();
        assertEquals(URL, shadowOf(page.getLifecycleWebView().getView()).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getTitleBar().getVisibility());
        assertTrue(lastJs(page).contains("shiziPageFrom"));
        // The receiver's script only shows up after the main looper has idled.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastJs(page).contains("onNetworkStatusChange"));
        c.pause();
        assertTrue(lastJs(page).contains("onPagePause"));
        // Resume must send shiziPageFrom again, not only on first start.
        c.resume();
        assertTrue(shadowOf(page.getLifecycleWebView().getView()).getLastEvaluatedJavascript().contains("shiziPageFrom"));
    }

    private static void pageCalls(ShiziWebActivity page, String action, String params) throws Exception {
        // The bridge is fetched from the shadow, and callAction(action, params, callbackName) is
        // invoked by reflection with callback name cb. The main looper then idles so posted UI
        // changes apply before the caller asserts.
        Object bridge = shadowOf(page.getLifecycleWebView().getView()).getJavascriptInterface("NativeBridge");
        Method call = bridge.getClass().getMethod("callAction", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, action, params, "cb");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageSetsItsTitleTitleBarColourAndHidesTheBar() throws Exception {
        Intent intent = ShiziWebActivity.createIntent(RuntimeEnvironment.getApplication(), URL, true);
        ShiziWebActivity page = Robolectric.buildActivity(ShiziWebActivity.class, intent).setup().get();
        pageCalls(page, "modifyTitleText", "{\"title\":\"Hi\"}");
        assertEquals("Hi", page.getTitleBar().getTitleTextView().getText().toString());
        // navBarBgColor has a leading hash and titleColor has none; both must be applied, giving a
        // red bar and green title text.
        pageCalls(page, "core_setWindowConfig", "{\"navBarBgColor\":\"#ff0000\",\"titleColor\":\"00ff00\"}");
        assertEquals(Color.RED, ((ColorDrawable) page.getTitleBar().getBackground()).getColor());
        assertEquals(Color.GREEN, page.getTitleBar().getTitleTextView().getCurrentTextColor());
        // A colour given by name must still leave the bar red.
        pageCalls(page, "core_setWindowConfig", "{\"navBarBgColor\":\"red\"}");
        assertEquals(Color.RED, ((ColorDrawable) page.getTitleBar().getBackground()).getColor());
        // HybridManager gets a HybridAdapter before commonHideTitleBar is called; is_hide 1 must
        // then hide the bar.
        HybridManager.getInstance().init(new HybridConfig.Builder().build(), new HybridAdapter(RuntimeEnvironment.getApplication()));
        pageCalls(page, "commonHideTitleBar", "{\"is_hide\":1}");
        assertEquals(View.GONE, page.getTitleBar().getVisibility());
    }

    @Test
    public void backOnLoadedPageTellsThePageAndCloses() {
        Intent intent = ShiziWebActivity.createIntent(RuntimeEnvironment.getApplication(), URL);
        ShiziWebActivity page = Robolectric.buildActivity(ShiziWebActivity.class, intent).setup().get();
        WebViewClient client = shadowOf(page.getLifecycleWebView().getView()).getWebViewClient();
        // Page start then page finish come before back; back must then evaluate the shizi native
        // event with empty data and finish the activity.
        client.onPageStarted(page.getLifecycleWebView().getView(), URL, null);
        client.onPageFinished(page.getLifecycleWebView().getView(), URL);
        page.onBackPressed();
        assertEquals("window.onNativeEvent&&window.onNativeEvent(\"{\\\"action_type\\\":\\\"shizi\\\",\\\"data\\\":\\\"\\\"}\")", lastJs(page));
        assertTrue(page.isFinishing());
    }

    @Test
    public void landscapePageOpensFromUrlExtra() {
        // With ZybHideTitle=1 in the URL, the bar must be gone, while the URL is still loaded with
        // the parameter intact.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LandscapeWebActivity.class).putExtra("url", URL + "?ZybHideTitle=1");
        LandscapeWebActivity page = Robolectric.buildActivity(LandscapeWebActivity.class, intent).setup().get();
        assertEquals(URL + "?ZybHideTitle=1", shadowOf(page.getLifecycleWebView().getView()).getLastLoadedUrl());
        assertEquals(View.GONE, page.getTitleBar().getVisibility());
    }

    @Test
    public void pageWithoutSourceClosesWithToast() {
        // An empty intent carries no url: the activity finishes during setup and shows the
        // empty_page string as a toast.
        ShiziWebActivity page = Robolectric.buildActivity(ShiziWebActivity.class, new Intent()).setup().get();
        assertTrue(page.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.empty_page), ShadowToast.getTextOfLatestToast());
    }
}
