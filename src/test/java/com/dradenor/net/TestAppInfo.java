/*
 * Test app callback giving fixed device identity values and the HOST API address; install
 * registers it by constructing InitApplication on the Robolectric application, which the network
 * tests call before anything reads app info.
 */
package com.dradenor.net;

import android.app.Activity;

import com.baidu.homework.base.AbsNetConfig;
import com.baidu.homework.base.INetConfig;
import com.baidu.homework.base.InitApplication;

import org.robolectric.RuntimeEnvironment;

/** The app data network tests run with; API host as the app's online one. */
public final class TestAppInfo extends InitApplication.AbsAppCallback {
    /**
     * HOST uses a reserved example domain, so nothing resolves to a real service.
     */
    public static final String HOST = "http://www.golf.example";

    public static void install() {
        new InitApplication(RuntimeEnvironment.getApplication(), new TestAppInfo());
    }

    @Override public INetConfig getNetConfig() {
        return new AbsNetConfig() {
            @Override public String getHost() { return HOST; }
        };
    }
    /**
     * No activity is reported as on top, so code that needs one gets null.
     */
    @Override public Activity getTopActivity() { return null; }
    @Override public String getAdid() { return "adid1"; }
    @Override public String getAppId() { return "app1"; }
    @Override public String getChannel() { return "ch1"; }
    @Override public String getCuid() { return "cuid1"; }
    @Override public String getDid() { return "did1"; }
    @Override public int getVersionCode() { return 7; }
    @Override public String getVersionName() { return "1.0"; }
    /**
     * Reports a released, non-debug build.
     */
    @Override public boolean isQaOrDebug() { return false; }
    @Override public boolean isReleased() { return true; }
}
