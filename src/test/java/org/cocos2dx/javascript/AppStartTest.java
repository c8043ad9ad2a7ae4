/*
 * Starts AppActivity under ZybApplication, the application the test expects from Robolectric, and
 * checks that the activity is registered with both AppActivity and CocosBridge. It sends
 * agreePrivacyPolicy with an online env through CocosBridge.callNative. It then waits for a script
 * line naming AgreePrivacyPolicy to reach the captured Cocos2dxJavascriptJavaBridge listener.
 * Finally it waits for the install-stat preference to become 1.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.homework.common.utils.PreferenceUtils;
import com.dradenor.net.server.LoopbackServer;
import com.syronix.xiaolushizi.CocosBridge;
import com.syronix.xiaolushizi.CommonPreference;
import com.syronix.xiaolushizi.ZybApplication;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * A copy-on-write list lets the listener add lines from another thread while answered iterates
     * over it.
     */
    private final List<String> script = new CopyOnWriteArrayList<>();
    private LoopbackServer server;

    @After
    public void tearDown() {
        // The script listener is static, so resetting it keeps later tests from writing into this
        // instance's list.
        Cocos2dxJavascriptJavaBridge.setScriptListener(null);
        server.stop();
    }

    @Test
    public void agreeingToThePrivacyPolicyStartsTheAppAndAnswersTheScript() throws Exception {
        server = LoopbackServer.start(0).pointAppHere();
        Cocos2dxJavascriptJavaBridge.setScriptListener(script::add);
        assertTrue(RuntimeEnvironment.getApplication() instanceof ZybApplication);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(activity, AppActivity.activity);
        assertSame(activity, CocosBridge.getApp());

        CocosBridge.callNative("agreePrivacyPolicy", "{\"env\":\"online\"}");
        // Polls up to 100 times with a 20 ms sleep and a main-looper idle per pass, about 2 s plus
        // idle time.
        for (int i = 0; i < 100 && !answered("AgreePrivacyPolicy"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The failure message lists every captured script line.
        assertTrue(script.toString(), answered("AgreePrivacyPolicy"));
        // The OAID request ends unsupported here, and the first-launch stats are sent once.
        for (int i = 0; i < 100 && PreferenceUtils.getInt(CommonPreference.KEY_INSTALL_STAT) == 0; i++) {
            // Same bounded poll, this time waiting for the install stat to leave 0.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, PreferenceUtils.getInt(CommonPreference.KEY_INSTALL_STAT));
    }

    private boolean answered(String event) {
        for (String line : script) {
            // Matches the name inside single quotes, so 'AgreePrivacyPolicy' is found but a longer
            // name that merely contains it is not.
            if (line.contains("'" + event + "'")) {
                return true;
            }
        }
        return false;
    }
}
