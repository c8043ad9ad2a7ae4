/*
 * Checks that ClientConfigMgr fetches the recall config from the stat endpoint once, and only for
 * activities marked @AppMainPage. setUp points the app at a LoopbackServer whose handler counts
 * requests and answers with days 3, then registers the manager. The test creates a plain activity
 * and two main pages, idles the looper, and then polls until the stored value appears.
 */
package com.dradenor.basesdk.union.sdkconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.dradenor.base.annotation.AppMainPage;
import com.dradenor.net.TestAppInfo;
import com.dradenor.net.server.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClientConfigMgrTest {
    /**
     * The annotation marks this activity as the main page; the plain Activity created first should
     * trigger no fetch.
     */
    @AppMainPage
    public static class MainPage extends Activity {
    }

    private LoopbackServer server;
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        TestAppInfo.install();
        server = LoopbackServer.start(0).pointAppHere();
        server.handle("/napi/stat/client", e -> {
            requests.incrementAndGet();
            return LoopbackServer.Answer.json("{\"errNo\":0,\"data\":{\"recall\":{\"days\":3}}}");
        });
        ClientConfigMgr.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mainPageFetchesRecallConfigOnceAndStoresIt() throws Exception {
        Robolectric.buildActivity(Activity.class).create();
        Robolectric.buildActivity(MainPage.class).create();
        Robolectric.buildActivity(MainPage.class).create();
        // Advances the main looper by 1500 ms, so delayed work queued when the pages were created
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The request completes off the main thread, so this polls for at most 500 × 10 ms, about
        // 5 s, until the value is stored.
        for (int i = 0; i < 500 && ClientConfigMgr.fetchRecallConfig("recall").isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The stored value holds days as 3.0, and only one request is made even though two main
        // pages were created.
        assertEquals("{\"days\":3.0}", ClientConfigMgr.fetchRecallConfig("recall"));
        assertEquals(1, requests.get());
    }
}
