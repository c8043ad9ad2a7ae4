/*
 * Runs the share flow under Robolectric. A page's JSON share request goes through
 * CoreShareWebAction, which shows a dialog whose grid of channel cells the tests read and click.
 * Each pick answers the page through the callback, and the answer lands in results. setUp must run
 * first: it initialises the app and registers HybridShareImpl as the IShare the hybrid layer asks
 * for, and every test relies on that provider. A channel whose package is missing answers with a
 * toast and result 0. Installing the package through the shadow package manager makes the same
 * pick start an activity instead.
 */
package com.baidu.homework.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.homework.base.InitApplication;
import com.baidu.homework.common.module.ApiFinder;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.share.widgets.ShareListView;
import com.brivolix.bangbangshizi.hybrid.share.HybridShareImpl;
import com.syronix.action.core.CoreShareWebAction;
import com.syronix.export.HybridManager;
import com.syronix.export.HybridProviderAdapter;
import com.syronix.export.IShare;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareUtilsImplTest {
    /**
     * Inline image the image-style share request carries as imgBase64.
     */
    private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
    private Application app;
    private Activity activity;
    /**
     * Every page answer in arrival order. Tests read index 0 as the first answer, and an empty
     * list means no request was ever answered.
     */
    private final List<JSONObject> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Builds the app-wide state the share code reads. It is created again in every test
        // because Robolectric gives each test a fresh application.
        new InitApplication(app, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The core share action reaches the share UI through this provider, so it is registered
        // before any request is sent.
        HybridManager.getInstance().init(new HybridProviderAdapter() {
            @Override
            public IShare getShareImpl() {
                return new HybridShareImpl();
            }
        });
    }

    /** A page's share call, as the hybrid container hands it to the core share action. */
    private void pageShare(String json) throws Exception {
        // The callback gets null arguments and overrides only call, so answers are captured here
        // instead of going to a web view.
        new CoreShareWebAction().onAction(activity, new JSONObject(json), new HybridWebView.ReturnCallback(null, null) {
            @Override
            public void call(JSONObject result) {
                results.add(result);
            }
        });
    }

    private GridView panelGrid() {
        // Reads the newest dialog, so call this only right after the step that opens the panel;
        // the assertTrue fails fast if the panel is already gone.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ShareListView list = dialog.findViewById(R.id.share_recycle_view);
        return list.getShareCommonGridView();
    }

    private void pick(GridView grid, int position) {
        // Builds a fresh cell view from the adapter and passes the position as both position and
        // id, as a real tap on that cell would.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void pagePanelShowsChannelsAndQqPickAnswersNotInstalled() throws Exception {
        // The typeArr codes 0, 1, 2, 3 and 5 are expected to give five cells in the same order;
        // the assertion below fixes that mapping.
        pageShare("{\"shareTitle\":\"T\",\"shareContent\":\"C\",\"shareUrl\":\"https://h.example/p\",\"typeArr\":[0,1,2,3,5]}");
        GridView grid = panelGrid();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            texts.add(((ShareItemData) grid.getAdapter().getItem(i)).getShareItemText());
        }
        assertEquals(Arrays.asList("QQ", "QQ空间", "微信", "朋友圈", "复制链接"), texts);

        // Picking cell 0 with nothing installed should show the not-installed toast, answer result
        // 0 with shareType 0, and dismiss the panel.
        pick(grid, 0);
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"result\":0,\"shareType\":0}", results.get(0).toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void directWechatShareAnswersNotInstalled() throws Exception {
        // shareStyle 1 with directChannel 2 is expected to skip the panel, so the toast and the
        // answer arrive without any pick.
        pageShare("{\"shareStyle\":1,\"imgBase64\":\"" + PNG + "\",\"directChannel\":2,\"typeArr\":[2]}");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"result\":0,\"shareType\":2}", results.get(0).toString());
    }

    @Test
    public void copyLinkPutsUrlOnClipboard() throws Exception {
        // With only code 5 in typeArr, the grid holds a single cell, the copy-link item at
        // position 0.
        pageShare("{\"shareUrl\":\"https://h.example/p\",\"typeArr\":[5]}");
        pick(panelGrid(), 0);
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://h.example/p", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqPickHandsShareIntentToQqWithChannelTaggedUrl() {
        // A bare PackageInfo under that package name is enough for the install check to pass, so
        // the pick now launches an intent instead of toasting.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        // Calls the share utility directly, without a page request, with the two channel codes 0
        // and 2.
        ShareUtils.ShareBuilder builder = new ShareUtils.ShareBuilder().setActivity(activity).setTitle("T")
                .setContent("C").setUrl("https://h.example/p").setShareType(ShareUtils.ShareType.SHARE_NG)
                .typeList(Arrays.asList(0, 2));
        ApiFinder.findApi(ShareUtils.class).showShareDialog(builder, true, ShareSource.FROM_DEFAULT);
        pick(panelGrid(), 0);

        // The first started activity is expected to target the installed package with a
        // custom-scheme URI. Its targetUrl query carries the page URL with channel tag parameters
        // appended, and its title query carries the builder's title.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", intent.getPackage());
        Uri uri = intent.getData();
        assertEquals("mqqapi", uri.getScheme());
        assertEquals("https://h.example/p?sharechannel=qqFriend&sharePath=2", uri.getQueryParameter("targetUrl"));
        assertEquals("T", uri.getQueryParameter("title"));
    }

    @Test
    public void badShareRequestsShareNothing() throws Exception {
        // This request is expected to be refused with a parameter-error toast and no panel.
        pageShare("{\"shareUrl\":\"https://h.example/p\",\"directChannel\":0,\"typeArr\":[0,2]}");
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());

        // An icon file that does not exist should give a share-failed toast and never show a
        // dialog. Neither request answers the callback, so results stays empty.
        ApiFinder.findApi(ShareUtils.class).showShareDialog(new ShareUtils.ShareBuilder().setActivity(activity)
                .setIconFile(new File(app.getCacheDir(), "missing.png")));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(results.isEmpty());
    }
}
