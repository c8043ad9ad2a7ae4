/*
 * Checks that InitApplication copies the host app's callback values into its own static getters
 * and into the commoncore InitApplication, and that NetConfig falls back to the callback's net
 * config. AppInfo is the fake callback: each getter returns a fixed value, and getNetConfig counts
 * its calls, so a test can see how often the fallback was built. Constructing an InitApplication
 * is enough to register a callback; the first test also calls onCreate before it reads the static
 * getters. The static state is shared across tests, so the second test clears NetConfig with
 * init(null) at both ends.
 */
package com.baidu.homework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InitApplicationTest {

    static class AppInfo extends InitApplication.AbsAppCallback {
        /**
         * Incremented by each getNetConfig call; netConfigFallsBackToTheHostsOnceUntilInit expects
         * it to end at exactly 1.
         */
        int netConfigs;

        @Override public INetConfig getNetConfig() {
            netConfigs++;
            // Only getHost is overridden; everything else comes from AbsNetConfig.
            return new AbsNetConfig() {
                @Override public String getHost() { return "http://online.example"; }
            };
        }
        @Override public Activity getTopActivity() { return null; }
        @Override public String getAdid() { return "adid9"; }
        @Override public String getAppId() { return "app9"; }
        @Override public String getChannel() { return "ch9"; }
        @Override public String getCuid() { return "CUID9|0"; }
        @Override public String getDid() { return "did9"; }
        @Override public int getVersionCode() { return 9; }
        @Override public String getVersionName() { return "9.0"; }
        @Override public boolean isQaOrDebug() { return true; }
        @Override public boolean isReleased() { return false; }
    }

    @Test
    public void hostAppDataReachesBothViews() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo info = new AppInfo();
        InitApplication init = new InitApplication(app, info);
        // The assertions below read static getters, so what they see is whatever this callback
        // supplied during construction and onCreate.
        init.onCreate();

        assertSame(app, InitApplication.getApplication());
        assertEquals("app9", InitApplication.getAppid());
        assertEquals(9, InitApplication.getVersionCode());
        assertTrue(InitApplication.isQaOrDebug());
        // commoncore's view (read by the Cronet request factory) gives the host's values, no placeholders
        assertEquals("CUID9|0", com.dradenor.infra.commoncore.InitApplication.getCuid());
        assertEquals("did9", com.dradenor.infra.commoncore.InitApplication.getDid());
        assertEquals("adid9", com.dradenor.infra.commoncore.InitApplication.getAdid());
        assertEquals("app9", com.dradenor.infra.commoncore.InitApplication.getAppId());
        // a later host callback is what commoncore reads from then on
        new InitApplication(app, new AppInfo() {
            @Override public String getCuid() { return "CUID10|0"; }
        });
        assertEquals("CUID10|0", com.dradenor.infra.commoncore.InitApplication.getCuid());
    }

    @Test
    public void netConfigFallsBackToTheHostsOnceUntilInit() {
        AppInfo info = new AppInfo();
        new InitApplication(RuntimeEnvironment.getApplication(), info);
        // With NetConfig's own config cleared, getHost has to fall back to the host callback's net
        // config.
        NetConfig.init(null);
        // A lookup by name still returns the callback's host while no config is set.
        assertEquals("http://online.example", NetConfig.getHost("sell"));
        // This second lookup must reuse the fallback fetched above, which is why the counter stays
        // at 1.
        NetConfig.getHost();
        assertEquals(1, info.netConfigs);
        NetConfig.init(new AbsNetConfig() {
            @Override public String getHost() { return "http://set.example"; }
        });
        assertEquals("http://set.example", NetConfig.getHost());
        // Cleared again so later tests in the same process start without a set config.
        NetConfig.init(null);
    }
}
