/*
 * Tests SimpleNetUtil against a LoopbackServer. pointAppHere redirects the app's requests to the
 * local server, so production-style URLs reach the handlers registered here. The callback pushes
 * each answer into a blocking queue tagged ok: or fail:. Requests finish on another thread, so
 * each test waits on the queue for up to 10 s.
 */
package com.dradenor.basesdk.union.sdkconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dradenor.net.TestAppInfo;
import com.dradenor.net.server.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleNetUtilTest {
    private LoopbackServer server;
    /**
     * Capacity 4: add throws IllegalStateException once the queue is full. The tests put in at
     * most two answers.
     */
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);
    private final SimpleNetUtil.OnRequestCallBack callBack = new SimpleNetUtil.OnRequestCallBack() {
        @Override public void onSuccess(String returnMessage) { answers.add("ok:" + returnMessage); }
        @Override public void onFail(String errorMsg) { answers.add("fail:" + errorMsg); }
    };

    @Before
    public void setUp() throws Exception {
        TestAppInfo.install();
        server = LoopbackServer.start(0).pointAppHere();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postGoesThroughOkHttpToTheLoopbackServerAndTheAnswerComesBack() throws Exception {
        AtomicReference<LoopbackServer.Exchange> seen = new AtomicReference<>();
        server.handle("/napi/stat/client", e -> {
            seen.set(e);
            return LoopbackServer.Answer.json("{\"errNo\":0,\"data\":{}}");
        });

        SimpleNetUtil.post("https://napi.service.example/napi/stat/client", callBack);

        assertEquals("ok:{\"errNo\":0,\"data\":{}}", answers.poll(10, TimeUnit.SECONDS));
        LoopbackServer.Exchange e = seen.get();
        assertEquals("POST", e.method);
        // The intended host travels in X-Forwarded-Host, so the handler can see where the request
        // was meant to go.
        assertEquals("napi.service.example", e.header("X-Forwarded-Host"));
        assertTrue(e.header("Content-Type").startsWith("application/json"));
        // The cuid and appId values come from TestAppInfo.install and arrive as request
        // parameters.
        assertEquals("cuid1", e.param("cuid"));
        assertEquals("app1", e.param("appId"));
    }

    @Test
    public void anErrorStatusOrNoServerGoesToOnFail() throws Exception {
        server.handle("/missing", e -> LoopbackServer.Answer.status(503));
        SimpleNetUtil.get("https://napi.service.example/missing", callBack);
        // A 503 answer is expected to reach onFail with the status's reason phrase as the message.
        assertEquals("fail:Service Unavailable", answers.poll(10, TimeUnit.SECONDS));

        // Once the server stops, the host property points at a closed port and the connection
        // fails. That error text varies, so only the fail: prefix is checked.
        String gone = server.hostAndPort();
        server.stop();
        System.setProperty(LoopbackServer.HOST_PROPERTY, gone);
        SimpleNetUtil.get("https://napi.service.example/missing", callBack);
        assertTrue(answers.poll(10, TimeUnit.SECONDS).startsWith("fail:"));
    }
}
