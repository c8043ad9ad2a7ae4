/*
 * Covers commands that open web content from the game. core_openWindow through callAction starts
 * ShiziWebActivity with the page URL; showHideenWebView reopens it and hideWebView finishes it.
 * showWebView inserts a CacheHybridWebView into the root layout with a size and offset given in
 * dp. A page's core_cocos request is answered once through CallCoreCocosCallback.
 */
package com.syronix.xiaolushizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.widget.CacheHybridWebView;
import com.syronix.xiaolushizi.base.ShiziWebActivity;
import com.syronix.xiaolushizi.hybrid.CoreCocosAction;
import com.syronix.xiaolushizi.util.ScreenUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebCommandsTest extends StartedApp {

    @Test
    public void actionsOpenAndReopenThePage() {
        String page = "http://" + server.hostAndPort() + "/page?lesson=3";
        call("callAction", "{\"action\":\"core_openWindow\",\"params\":{\"pageUrl\":\"" + page + "\"}}");
        Intent opened = started();
        assertEquals(ShiziWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("url"));
        // An unknown action must start nothing, even with a valid pageUrl.
        call("callAction", "{\"action\":\"no_such_action\",\"params\":{\"pageUrl\":\"" + page + "\"}}");
        assertNull(started());
        // Must reopen the last opened page with the same url extra.
        call("showHideenWebView", "{}");
        assertEquals(page, started().getStringExtra("url"));
        // Built from the intent started earlier, so hideWebView has a live instance to finish.
        ShiziWebActivity shown = Robolectric.buildActivity(ShiziWebActivity.class, opened).setup().get();
        call("hideWebView", "{}");
        assertTrue(shown.isFinishing());
    }

    @Test
    public void gameWebViewTakesTheGivenPlace() {
        ViewGroup root = app.getRootLayout();
        int before = root.getChildCount();
        // w and h become dp2px width and height; l and t become negative margins, for example l=10
        // gives a leftMargin of -dp2px(10).
        call("showWebView", "{\"params\":{\"pageUrl\":\"http://" + server.hostAndPort() + "/in-game\"},\"w\":200,\"h\":100,\"l\":10,\"t\":5}");
        View web = root.getChildAt(root.getChildCount() - 1);
        assertEquals(CacheHybridWebView.class, web.getClass());
        ViewGroup.MarginLayoutParams place = (ViewGroup.MarginLayoutParams) web.getLayoutParams();
        assertEquals(ScreenUtil.dp2px(200), place.width);
        assertEquals(ScreenUtil.dp2px(100), place.height);
        assertEquals(-ScreenUtil.dp2px(10), place.leftMargin);
        assertEquals(-ScreenUtil.dp2px(5), place.topMargin);
        call("dismissWebView", "{}");
        assertEquals(before, root.getChildCount());
        // An empty pageUrl adds no view, so the count stays at its starting value.
        call("showWebView", "{\"params\":{\"pageUrl\":\"\"}}");
        assertEquals(before, root.getChildCount());
    }

    @Test
    public void scriptAnswersAPagesCocosCall() throws Exception {
        final List<String> answers = new ArrayList<>();
        // A ReturnCallback with null view and name, overridden to record each result rather than
        // evaluate script.
        HybridWebView.ReturnCallback page = new HybridWebView.ReturnCallback(null, null) {
            @Override
            public void call(JSONObject result) {
                answers.add(result.toString());
            }
        };
        // After idling, the request sent to the script is read as core_cocos and its actionID is
        // taken from it.
        new CoreCocosAction().onAction(app, new JSONObject("{\"action\":\"ask_grade\"}"), page);
        idle();
        int actionId = answer("core_cocos").getIntValue("actionID");
        // Of the three answers, the one without actionID is ignored, the first one with the ID is
        // delivered, and the repeat with grade 4 is dropped, leaving exactly one entry.
        call("CallCoreCocosCallback", "{\"params\":\"{\\\"grade\\\":3}\"}");
        call("CallCoreCocosCallback", "{\"actionID\":" + actionId + ",\"params\":\"{\\\"grade\\\":3}\"}");
        call("CallCoreCocosCallback", "{\"actionID\":" + actionId + ",\"params\":\"{\\\"grade\\\":4}\"}");
        assertEquals("[{\"grade\":3}]", answers.toString());
    }
}
