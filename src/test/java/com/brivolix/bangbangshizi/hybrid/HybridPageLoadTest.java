/*
 * Loads a hybrid page into KidCacheHybridWebView under Robolectric. setUp parses a URL into
 * BangbangHybridParams, builds a HybridController around the view, the root layout and a
 * DefaultUrlLoader, then calls load. Robolectric's web view never fires client callbacks, so the
 * tests call the WebViewClient methods by hand and then check the controller state, the loaded URL
 * and the error view. The routing test changes the process-wide hybrid setup and clears
 * RouterManager's cached fields before and after, so other tests start from an empty route cache.
 */
package com.brivolix.bangbangshizi.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.homework.base.InitApplication;
import com.brivolix.bangbangshizi.hybrid.widgets.KidCacheHybridWebView;
import com.syronix.export.HybridConfig;
import com.syronix.export.HybridManager;
import com.syronix.export.HybridProviderAdapter;
import com.syronix.page.HybridController;
import com.syronix.page.provider.ILoadingProvider;
import com.syronix.page.provider.ProviderFactory;
import com.syronix.router.RouterManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HybridPageLoadTest {
    /**
     * Query flags the params parser reads: ZybHideTitle=1 hides the title bar and land=1 gives
     * landscapeType 1, as setUp asserts.
     */
    private static final String URL = "https://h.example/page?ZybHideTitle=1&land=1";
    private Activity activity;
    private FrameLayout root;
    private KidCacheHybridWebView webView;
    private HybridController controller;

    @Before
    public void setUp() {
        new InitApplication(RuntimeEnvironment.getApplication(), null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        // The controller's views go into this root, so activity.findViewById can find the error
        // views later.
        activity.setContentView(root);
        BangbangHybridParams params = new BangbangHybridParams();
        params.parseData(new Intent().putExtra("url", URL));
        assertFalse(params.isShowTitleBar);
        assertEquals(1, params.landscapeType);
        webView = new KidCacheHybridWebView(activity, false);
        root.addView(webView);
        // The provider factory is overridden so the loading state comes from NoNetworkProvider,
        // whose offline view the failure test inspects.
        controller = HybridController.with(activity).setHybridParamsInfo(params).setWebView(webView)
                .setRootView(root).setUrlLoader(new DefaultUrlLoader())
                .setProviderFactory(new ProviderFactory() {
                    @Override
                    protected ILoadingProvider createLoadingProvider() {
                        return new NoNetworkProvider();
                    }
                }).build().setting();
        // load runs in setUp, so every test starts with the URL already handed to the web view.
        controller.load();
    }

    @Test
    public void pageOpensWithItsUrl() {
        assertEquals(URL, shadowOf(webView.getView()).getLastLoadedUrl());
        // Calling started and then finished mirrors a successful load; the page should then count
        // as finished with no HTTP error flagged.
        WebViewClient client = shadowOf(webView.getView()).getWebViewClient();
        client.onPageStarted(webView.getView(), URL, null);
        client.onPageFinished(webView.getView(), URL);
        assertTrue(controller.isPageFinished());
        assertFalse(webView.hasHttpLoadError);
    }

    @Test
    public void zybRouteIsResolvedThroughTheRouteTable() throws Exception {
        // Writes a route table into the app's files directory under hybrid/router.json, mapping
        // module "page" to the name "page".
        File table = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hybrid/router.json");
        table.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(table)) {
            out.write("{\"modules\":{\"page\":{\"name\":\"page\"}}}");
        }
        HybridManager.getInstance().init(new HybridConfig.Builder().build(), new HybridProviderAdapter() {
            @Override
            public String configRouteMappingFilePath() {
                return "https://hy.example/sanxia/module/list";
            }
        });
        resetRouter();
        BangbangHybridParams params = new BangbangHybridParams();
        params.parseData(new Intent().putExtra("url", "zyb://page/index.html?x=1"));
        assertEquals("zyb://page/index.html?x=1", params.mRouterScheme);
        new DefaultUrlLoader().load(params, webView);
        assertEquals("https://hy.example/page/index.html?x=1", shadowOf(webView.getView()).getLastLoadedUrl());
        resetRouter();
    }

    /** The route table is cached process-wide: start from and leave an empty cache. */
    private static void resetRouter() throws Exception {
        // Reflection nulls both fields on the singleton. The names must match RouterManager's
        // fields, or getDeclaredField throws NoSuchFieldException.
        for (String field : new String[]{"mRouteModel", "mHost"}) {
            Field f = RouterManager.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(RouterManager.instance(), null);
        }
    }

    @Test
    public void failedLoadShowsNoNetworkViewAndItsButtonReloads() {
        WebViewClient client = shadowOf(webView.getView()).getWebViewClient();
        // started, error and finished, in that order, mirror an offline load; -2 is
        // WebViewClient.ERROR_HOST_LOOKUP. The status listener should record the error and the
        // offline view should appear with a reload button.
        client.onPageStarted(webView.getView(), URL, null);
        client.onReceivedError(webView.getView(), -2, "offline", URL);
        client.onPageFinished(webView.getView(), URL);
        assertTrue(controller.getPageStatusListener().isReceivedError);
        TextView text = activity.findViewById(R.id.tv_unified_background_text);
        assertFalse(text.getText().toString().isEmpty());
        assertEquals("重新加载", ((TextView) activity.findViewById(R.id.tv_common_center_btn)).getText().toString());
        ((View) activity.findViewById(R.id.ll_no_network).getParent()).performClick();
        assertEquals(1, shadowOf(webView.getView()).getReloadInvocations());
        assertFalse(webView.hasHttpLoadError);
    }
}
