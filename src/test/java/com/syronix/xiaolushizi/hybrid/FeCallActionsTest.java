/*
 * Checks FeCallActions.CallReturnCallback against entries put into its static actions map. A JSON
 * answer for an id is evaluated in that callback's WebView as window.cb&&window.cb(...). A second
 * answer for the same id changes nothing, and a plain-text answer such as ok is wrapped as a
 * result field.
 */
package com.syronix.xiaolushizi.hybrid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.widget.CacheHybridWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeCallActionsTest {
    @Test
    public void cocosAnswerReachesThePageOnceAndTextIsWrapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CacheHybridWebView webView = new CacheHybridWebView(activity);
        FeCallActions.actions.put(41, new HybridWebView.ReturnCallback(webView, "cb"));
        FeCallActions.CallReturnCallback(41, "{\"a\":1}");
        assertEquals("window.cb&&window.cb({\"a\":1})", shadowOf(webView.getView()).getLastEvaluatedJavascript());
        // The second answer to 41 leaves the last script at the first answer, so an entry serves
        // one answer only.
        FeCallActions.CallReturnCallback(41, "{\"a\":2}");
        assertEquals("window.cb&&window.cb({\"a\":1})", shadowOf(webView.getView()).getLastEvaluatedJavascript());
        FeCallActions.actions.put(42, new HybridWebView.ReturnCallback(webView, "cb"));
        // ok is not JSON, so it must arrive wrapped as {"result":"ok"}.
        FeCallActions.CallReturnCallback(42, "ok");
        assertEquals("window.cb&&window.cb({\"result\":\"ok\"})", shadowOf(webView.getView()).getLastEvaluatedJavascript());
    }
}
