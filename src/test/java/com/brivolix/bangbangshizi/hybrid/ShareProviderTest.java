/*
 * Calls ShareProvider.share directly, with only the content set and no channel list, and checks
 * the default panel. The panel should show its title text once and hold five cells, and picking
 * cell 1 should answer not-installed with shareType 1 through the callback. There is no setUp, so
 * the test initialises the app and builds its activity itself.
 */
package com.brivolix.bangbangshizi.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import com.baidu.homework.base.InitApplication;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.share.widgets.ShareListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareProviderTest {

    @Test
    public void pageShareWithoutChannelsOpensDefaultPanelAndQzonePickAnswersNotInstalled() {
        new InitApplication(RuntimeEnvironment.getApplication(), null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<JSONObject> results = new ArrayList<>();
        // Every argument but the content is empty or null, so the provider has to fall back to its
        // default channel set.
        new ShareProvider().share(activity, "", "C", "", "", "", "", null, new HybridWebView.ReturnCallback(null, null) {
            @Override
            public void call(JSONObject result) {
                results.add(result);
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> title = new ArrayList<>();
        // Searches the dialog's decor view by visible text; exactly one match for the panel title
        // is expected.
        dialog.getWindow().getDecorView().findViewsWithText(title, "请选择分享方式", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
        GridView grid = ((ShareListView) dialog.findViewById(com.baidu.homework.share.R.id.share_recycle_view))
                .getShareCommonGridView();
        assertEquals(5, grid.getAdapter().getCount());

        // Cell 1 is expected to answer shareType 1, so the reported type follows the chosen
        // default channel.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"result\":0,\"shareType\":1}", results.get(0).toString());
    }
}
