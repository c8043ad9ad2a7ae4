/*
 * Exercises Net against a LoopbackServer that the app is pointed at for each test. The tests cover
 * a push token bind, posts whose replies become models, raw text or ErrorCodes, joining common
 * parameters onto a URL, and file downloads. setUp installs TestAppInfo and starts the server;
 * tearDown stops it and clears NetConfig, so one test's config does not reach the next. Handlers
 * registered through answer record every exchange in seen, so later assertions read requests in
 * the order the server got them. Answers reach the listeners through the main looper, so await
 * keeps idling it until a condition holds or ten seconds pass.
 */
package com.baidu.homework.common.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.FileDownloadRequest;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baidu.homework.base.AbsNetConfig;
import com.baidu.homework.base.NetConfig;
import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.dradenor.net.TestAppInfo;
import com.dradenor.net.server.LoopbackServer;
import com.homework.lib_techain_push.PushConfig;
import com.homework.lib_techain_push.PushManager;
import com.homework.lib_techain_push.PushPreferences;
import com.homework.lib_techain_push.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetTest {
    private LoopbackServer server;
    /**
     * Synchronized list, because the server's handlers add to it while the test reads it.
     */
    private final List<LoopbackServer.Exchange> seen = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        TestAppInfo.install();
        server = LoopbackServer.start(0).pointAppHere();
    }

    @After
    public void tearDown() {
        server.stop();
        NetConfig.init(null);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 000 ms. Each pass idles the main looper so callbacks
        // posted there can run, and a timeout fails the test with an AssertionError instead of
        // hanging.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Registers a handler that records the exchange and replies with the given JSON. Because of
     * this, seen.get(n) counts only requests to paths set up through this method.
     */
    private void answer(String path, String json) {
        server.handle(path, e -> {
            seen.add(e);
            return LoopbackServer.Answer.json(json);
        });
    }

    @Test
    public void pushTokenBindGoesThroughNetToTheServerAndItsAnswerIsStored() throws Exception {
        // An errNo of 0 with an empty data object is the success reply for the bind.
        answer("/uregister/user/tokenbind", "{\"errNo\":0,\"errstr\":\"\",\"data\":{}}");
        // The cuid1 and grade id 3 supplied here are what the recorded request must carry.
        PushManager.init(new PushConfig(RuntimeEnvironment.getApplication(), "key", "secret", 0, null, new UserInfo() {
            @Override public void setSmallIcon() { }
            @Override public String getAppId() { return "app1"; }
            @Override public String getCuid() { return "cuid1"; }
            @Override public int getGradeId() { return 3; }
        }), false);

        // The test treats a non-empty stored device token as the sign that the bind has finished.
        await(() -> !PreferenceUtils.getString(PushPreferences.PUSH_UMENG_REGISTERED_DEVICE_TOKEN).isEmpty());

        LoopbackServer.Exchange e = seen.get(0);
        assertEquals("POST", e.method);
        assertEquals("www.golf.example", e.header("X-Forwarded-Host"));
        // The token sent in the form must equal the one stored afterwards.
        assertEquals(PreferenceUtils.getString(PushPreferences.PUSH_UMENG_REGISTERED_DEVICE_TOKEN), e.field("token"));
        assertEquals("102", e.field("type"));
        assertEquals("3", e.field("gradeId"));
        // cuid is read as a query parameter, unlike token, type and gradeId, which are read as
        // form fields.
        assertEquals("cuid1", e.param("cuid"));
    }

    public static class Reply {
        public String name;
    }

    /**
     * InputBase with its routing fields set directly. The first test below shows that __method is
     * honoured only when __forceMethod is true: the unforced GET goes out as POST.
     */
    static class Input extends InputBase {
        Input(String url, Class<?> aClass, int method, boolean force) {
            __url = url;
            __aClass = aClass;
            __method = method;
            __forceMethod = force;
        }

        @Override
        public Map<String, Object> getParams() {
            // Every request built from this input carries the single form parameter k=v.
            return Collections.singletonMap("k", "v");
        }
    }

    /**
     * Posts the input and waits for either listener. Success stores the parsed response and
     * failure stores the ErrorCode, so the caller tells them apart by type.
     */
    private Object post(Input input) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        Net.post(null, input, new Net.SuccessListener<Object>() {
            @Override public void onResponse(Object response) { result.set(response); }
        }, new Net.ErrorListener() {
            @Override public void onErrorResponse(NetError error) { result.set(error.getErrorCode()); }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void repliesBecomeModelsRawTextOrErrorCodes() throws Exception {
        answer("/ok", "{\"errNo\":0,\"data\":{\"name\":\"n1\"}}");
        answer("/sign", "{\"errNo\":10001,\"errstr\":\"sign\"}");
        answer("/other", "{\"errNo\":7,\"errstr\":\"bad\"}");
        answer("/broken", "<html>");
        // Registered directly rather than through answer, so this exchange is never added to seen.
        server.handle("/down", e -> LoopbackServer.Answer.status(500));
        List<ErrorCode> handled = Collections.synchronizedList(new ArrayList<>());
        // This config answers with the loopback host, records each ErrorCode passed to
        // processErrorCode, and adds the ZYBUSS value both as a cookie and as an extra form field.
        NetConfig.init(new AbsNetConfig() {
            @Override public String getHost() { return TestAppInfo.HOST; }
            @Override public void processErrorCode(Request request, ErrorCode errorCode) { handled.add(errorCode); }
            @Override public void processZybussForInput(InputBase input, ArrayList<String> cookies, StringBuilder post) {
                cookies.add("ZYBUSS=u1");
                post.append("&ZYBUSS=u1");
            }
        });

        // An unforced GET is still sent as POST, with k and the appended ZYBUSS field in its body
        // and the cookie in its header.
        assertEquals("n1", ((Reply) post(new Input("/ok", Reply.class, Request.Method.GET, false))).name);
        assertEquals("POST", seen.get(0).method);
        assertEquals("v", seen.get(0).field("k"));
        assertEquals("u1", seen.get(0).field("ZYBUSS"));
        assertEquals("ZYBUSS=u1", seen.get(0).header("Cookie"));
        // With force on, the method stays GET, and a String target class returns the raw body even
        // though its errNo is 7.
        assertEquals("{\"errNo\":7,\"errstr\":\"bad\"}", post(new Input("/other", String.class, Request.Method.GET, true)));
        assertEquals("GET", seen.get(1).method);

        // errNo 10001 comes back as the shared ANTISPAM_SIGNERR constant itself.
        assertSame(ErrorCode.ANTISPAM_SIGNERR, post(new Input("/sign", Reply.class, Request.Method.POST, false)));
        // An errNo with no constant of its own gives an ErrorCode that carries that number and the
        // errstr text.
        ErrorCode other = (ErrorCode) post(new Input("/other", Reply.class, Request.Method.POST, false));
        assertEquals(7, other.getErrorNo());
        assertEquals("bad", other.getErrorInfo());
        // A body that is not JSON gives PARSE_ERROR; the HTTP 500 on the next line gives
        // SERVER_ERROR.
        assertSame(ErrorCode.PARSE_ERROR, post(new Input("/broken", Reply.class, Request.Method.POST, false)));
        assertSame(ErrorCode.SERVER_ERROR, post(new Input("/down", Reply.class, Request.Method.POST, false)));
        // processErrorCode got one code for each of the four failed posts, starting with the sign
        // error; the raw-text reply from /other added none.
        assertSame(ErrorCode.ANTISPAM_SIGNERR, handled.get(0));
        assertEquals(4, handled.size());
    }

    @Test
    public void commonParamsJoinAnExistingQueryWithOneSeparator() {
        // A URL that already has a query gets the common parameters after a single ampersand, with
        // no doubled separator anywhere.
        String url = Net.appendCommonParams("http://h/p?a=1");
        assertTrue(url, url.startsWith("http://h/p?a=1&") && !url.contains("&&"));
    }

    @Test
    public void fileDownloaderWritesTheBodyOrReportsTheError() throws Exception {
        // The download URLs below name another host, yet this loopback handler serves them by
        // path.
        server.handle("/img.png", e -> new LoopbackServer.Answer(200, "image/png", new byte[]{1, 2, 3}));
        // The test never creates the d subdirectory, so the file is written under a parent that
        // did not exist before.
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "d/img.png");
        AtomicReference<Object> result = new AtomicReference<>();
        FileDownloadRequest.FileDownloadListener listener = new FileDownloadRequest.FileDownloadListener() {
            @Override public void onResponse(File file) { result.set(file); }
            @Override public void onError(VolleyError error) { result.set(error); }
        };

        // Both callbacks fill the same holder, with the target File on success and the VolleyError
        // on failure.
        Net.getFileDownloader().add(target.getPath(), "https://img.example/img.png", listener);
        await(() -> result.get() != null);
        assertEquals(target, result.get());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(target.toPath()));

        // Cleared so that await waits for the second callback rather than seeing the first.
        result.set(null);
        // No handler exists for this path. The error still carries a networkResponse, which shows
        // the server answered rather than the connection failing.
        Net.getFileDownloader().add(target.getPath(), "https://img.example/none.png", listener);
        await(() -> result.get() != null);
        assertNotNull(((VolleyError) result.get()).networkResponse);
        assertFalse(result.get() instanceof File);
    }
}
