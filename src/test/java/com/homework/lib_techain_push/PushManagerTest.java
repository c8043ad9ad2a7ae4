/*
 * Checks the push module end to end: after PushManager.init, the device token is bound on the
 * server and stored in preferences, and a message delivered through TH reaches the handler given
 * in PushConfig. The constructor starts a loopback server for each test instance, and its bind
 * handler records every posted token. tearDown stops that server. idleUntil drains the main looper
 * while waiting, because registration and handling finish on other threads or in posted tasks.
 */
package com.homework.lib_techain_push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.homework.common.net.model.v1.UregisterUserTokenBind;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.techain.ac.TH;
import com.dradenor.net.TestAppInfo;
import com.dradenor.net.server.LoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushManagerTest {
    private final LoopbackServer server;
    /**
     * Copy-on-write lists because the server handler and the push callback may add from other
     * threads while the test reads.
     */
    private final List<String> boundTokens = new CopyOnWriteArrayList<>();
    private final List<Bundle> handled = new CopyOnWriteArrayList<>();

    public PushManagerTest() throws Exception {
        server = LoopbackServer.start(0).pointAppHere();
        server.handle(UregisterUserTokenBind.Input.URL, request -> {
            boundTokens.add(request.field("token"));
            return LoopbackServer.Answer.json("{\"errNo\":0,\"errstr\":\"success\",\"data\":{}}");
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs queued main-looper tasks, then sleeps 10 ms, for up to 500 rounds (about 5 seconds).
     * The final idle runs tasks posted just as the condition turned true.
     */
    private void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registersBindsTokenAndHandsPushedMessageToHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestAppInfo.install();
        // deliverMessage reports false while nothing has registered, so the true result later
        // comes from the registration below.
        assertFalse("nothing is delivered before registration", TH.deliverMessage(new Bundle()));

        PushManager.init(new PushConfig(app, "key", "secret", 0, (bundle, context) -> handled.add(bundle), new UserInfo() {
            public void setSmallIcon() {
            }

            public String getAppId() {
                return "shizi";
            }

            public String getCuid() {
                return "cuid1";
            }

            public int getGradeId() {
                return 0;
            }
        }), false);
        // Waits for both the bind request and the stored token, so the equality check below
        // compares two finished values.
        idleUntil(() -> !boundTokens.isEmpty()
                && !PreferenceUtils.getString(PushPreferences.PUSH_UMENG_REGISTERED_DEVICE_TOKEN).isEmpty());
        assertEquals(boundTokens.get(0), PreferenceUtils.getString(PushPreferences.PUSH_UMENG_REGISTERED_DEVICE_TOKEN));

        Bundle message = new Bundle();
        message.putString("title", "new lesson");
        assertTrue(TH.deliverMessage(message));
        idleUntil(() -> !handled.isEmpty());
        assertEquals("new lesson", handled.get(0).getString("title"));
    }
}
