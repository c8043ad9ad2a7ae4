/*
 * Checks how RouterManager resolves zyb scheme routes after InitApplication sets up the app before
 * each test. A built-in package unpacked from assets resolves to a file URI in its module
 * directory, keeping the query string. A route with no package goes to the page host given to
 * debugDownloadRouterAtOnce. A route with no host resolves to null.
 */
package com.syronix.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.baidu.homework.base.InitApplication;
import com.syronix.export.HybridConfig;
import com.syronix.zpm.utils.CacheFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RouterManagerTest {
    /**
     * Name of the directory, under the sample module directory, where the built-in package
     * unpacks.
     */
    private static final String SAMPLE_HASH = "ef51c9086619c767d318be43394dcd2b";

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        new InitApplication(app, null);
    }

    /** The built-in package (assets/hybrid/preload/sample.tar) unpacks at start, and its route goes to it. */
    @Test
    public void builtInPackageUnpacksAndItsRouteResolvesToIt() throws Exception {
        File dir = new File(CacheFileUtil.getModuleDir("sample"), SAMPLE_HASH);
        File page = new File(dir, "index.html");

        // The migrator built from a default HybridConfig unpacks the built-in packages that are
        // due.
        PreloadAssetsMigratorFactory.createMigratorByConfig(new HybridConfig.Builder().build()).migrateIfNeeded();

        // Unpacking finishes off the test thread, so this polls for index.html up to 300 times at
        // 20 ms, about 6 seconds.
        for (int i = 0; i < 300 && !page.exists(); i++) {
            Thread.sleep(20);
        }
        assertTrue(page.exists());
        assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("sample"));
        // The route maps to the unpacked directory's file URI, with the path and query string
        // carried over.
        assertEquals(Uri.fromFile(dir) + "/index.html?from=1", RouterManager.instance().queryRouteBy("zyb://sample/index.html?from=1"));
    }

    @Test
    public void routeWithoutPackageGoesToPageHost() {
        RouterManager.instance().debugDownloadRouterAtOnce("https://pages.test");

        // The package name becomes the first path segment under the page host, and the query
        // string is kept.
        assertEquals("https://pages.test/yaya-main/home?x=1", RouterManager.instance().queryRouteBy("zyb://yaya-main/home?x=1"));
        // A bare scheme with no host or path resolves to null.
        assertNull(RouterManager.instance().queryRouteBy("zyb:"));
    }
}
