/*
 * Runs the evaluation engine end to end against EvalServer with the synthetic tone as the
 * microphone. setUp prepares the app context, the permission service, the microphone grant and the
 * server before each test. config builds either a v1 request (ref text over WebSocket) or a v2
 * request (refTextV2), with the shared callback logging events. waitFor and runFor alternate
 * advancing the main looper clock with real sleeps, so both posted callbacks and background
 * network work make progress. The tests cover the v1 and v2 results, cancel, pause then stop, a
 * bad server URL and a missing permission.
 */
package com.dradenor.voice.v1.evaluate.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.homework.base.InitApplication;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.permission.api.IPermissionCheckService;
import com.baidu.homework.permission.impl.PermissionCheckServiceImpl;
import com.baidu.homework.voice.api.IVoiceEngine;
import com.dradenor.privacy.ContextHolder;
import com.dradenor.router.ServiceFactory;
import com.dradenor.voice.audio_source.recorder.Pcm2Mp3RecorderTest;
import com.dradenor.voice.server.EvalServer;
import com.dradenor.voice.v1.evaluate.Constant;
import com.dradenor.voice.v1.evaluate.model_net.Hypotheses;
import com.dradenor.voice.v1.evaluate.news.config.EvaluateRequestConfig;
import com.dradenor.voice.v1.evaluate.news.config.GlobalConfig;
import com.dradenor.voice.v1.evaluate.news.inter.EvaluateCallback;
import com.dradenor.voice.v1.evaluate.utils.VoicePreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EvaluateManagerTest {
    private Application app;
    /**
     * Callbacks may come from threads other than the test's, so the list is synchronized and the
     * response fields are volatile.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private volatile EvaluateResponse finalResponse;
    private volatile String resultV2;
    private String appHost;

    private final EvaluateCallback callback = new EvaluateCallback() {
        public void onReady() { events.add("ready"); }
        public void onReconnect() { events.add("reconnect"); }
        // Only a final response is kept; interim results are ignored.
        public void onResult(EvaluateResponse r) { if (r.result.isFinal) finalResponse = r; }
        public void onResultV2(String r) { resultV2 = r; events.add("result"); }
        public void onError(int code, String msg) { events.add("error:" + code); }
        public void onEnd() { events.add("end"); }
        public void onRecordStart(boolean ok) { events.add("record_start"); }
        public void onRecordStop() { events.add("record_stop"); }
        public void onRecordData(int type, byte[] data) {}
        public void onRecordVolume(int v) { events.add("record_volume"); }
        public void onRecordError(int code, String msg) { events.add("record_error:" + code); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new InitApplication(app, null);
        ContextHolder.installAppContext(app);
        // createEvaluateEngine looks up the permission service through ServiceFactory, so it must
        // be registered.
        ServiceFactory.register(IPermissionCheckService.class, PermissionCheckServiceImpl.class);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the one host setting would send the voice socket to the HTTP-only loopback server
        appHost = System.clearProperty("app.server.host");
        EvalServer.start();
        Pcm2Mp3RecorderTest.feedTone();
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        if (appHost != null) System.setProperty("app.server.host", appHost);
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 500 rounds, which is at least about 10 s. Each round advances looper time
        // by 20 ms and sleeps 20 ms of real time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // A last idle delivers callbacks that became due on the final round. The failure message
        // lists the events seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("events " + events, condition.getAsBoolean());
    }

    private void runFor(long ms) throws InterruptedException {
        // Drives the looper for the given wall-clock time, with no stop condition.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private EvaluateRequestConfig config(boolean v2) {
        EvaluateRequestConfig config = new EvaluateRequestConfig(app);
        config.setOperationType(0);
        config.setEvaluateRecord(true);
        config.setScoreType(2);
        config.isChinese = true;
        config.runZybEvaluator = true;
        config.setRealTimeMode(true);
        // Uses the microphone recorder as the source, which reads the tone fed in setUp.
        config.recordConfig.sourceTpe = Constant.SourceTypeEnum.RECORDER;
        config.evaluateCallback = callback;
        if (v2) {
            config.recordConfig.setVolumeRefreshTime(1000 * 100);
            config.zybRequestConfig.setSelectV2(true);
            config.refTextV2 = new String[]{"ni", "hao"};
        } else {
            // The v1 path sends a plain ref text over the WebSocket.
            config.setRefText("你好世界");
            config.zybRequestConfig.setUseWebSocket(true);
        }
        return config;
    }

    @Test
    public void v1EvaluationYieldsScoredFinalResult() throws Exception {
        EvaluateManager.getInstance().init(new GlobalConfig(app));
        IVoiceEngine engine = EvaluateManager.getInstance().createEvaluateEngine(config(false));
        engine.start();
        waitFor(() -> events.contains("ready"));
        runFor(1500);
        engine.stop();
        waitFor(() -> finalResponse != null && events.contains("end"));
        Hypotheses h = finalResponse.result.hypotheses.get(0).hypotheses;
        // The word count matches the four characters of the v1 ref text.
        assertEquals(4, h.getWordList().size());
        assertTrue("score " + h.getAccurate_score(), h.getAccurate_score() > 0);
        // The audio URL is served under the voice.server system property.
        assertTrue(h.getOnline_audio_url().startsWith(System.getProperty("voice.server")));
    }

    @Test
    public void v2EvaluationSendsEventSequenceAndConfigIsFetched() throws Exception {
        // download fetches the remote config, whose stored value is checked at the end.
        EvaluateManager.getInstance().init(new GlobalConfig(app)).download();
        IVoiceEngine engine = EvaluateManager.getInstance().createEvaluateEngine(config(true));
        engine.start();
        waitFor(() -> events.contains("record_start") && events.contains("record_volume"));
        runFor(1000);
        engine.stop();
        waitFor(() -> events.contains("end"));
        assertEquals("ready", events.get(0));
        // The v2 result arrives before end, and the first event is ready.
        assertTrue(events.indexOf("result") < events.indexOf("end"));
        JSONObject result = JSON.parseObject(resultV2).getJSONObject("result");
        // One word per refTextV2 entry.
        assertEquals(2, result.getJSONArray("words").size());
        assertTrue(result.getIntValue("score") > 0);
        assertEquals(24, PreferenceUtils.getInt(VoicePreference.NATIVE_EVALUATE_MIN_SDK_VERSION));
    }

    @Test
    public void cancelEndsWithoutResult() throws Exception {
        EvaluateManager.getInstance().init(new GlobalConfig(app));
        IVoiceEngine engine = EvaluateManager.getInstance().createEvaluateEngine(config(true));
        engine.start();
        waitFor(() -> events.contains("ready"));
        runFor(500);
        // Cancel comes mid-recording; the 1500 ms run afterwards shows that no late result or end
        // follows.
        engine.cancel();
        runFor(1500);
        assertFalse(events.toString(), events.contains("result") || events.contains("end"));
        assertFalse(engine.isStarted());
    }

    @Test
    public void pausedThenStoppedRecorderReleasesMicrophone() throws Exception {
        EvaluateManager.getInstance().init(new GlobalConfig(app));
        IVoiceEngine engine = EvaluateManager.getInstance().createEvaluateEngine(config(true));
        engine.start();
        waitFor(() -> events.contains("record_start"));
        // Pausing first must not keep stop from releasing the recorder, which record_stop
        // confirms.
        engine.pause();
        engine.stop();
        waitFor(() -> events.contains("record_stop"));
    }

    @Test
    public void badServerUrlReportsErrorAndMissingPermissionGivesNoEngine() throws Exception {
        String server = System.getProperty("voice.server");
        // An unsupported scheme makes the engine report error code 100. The property is restored
        // in finally so later tests reach the server.
        System.setProperty("voice.server", "ftp://nowhere");
        try {
            EvaluateManager.getInstance().init(new GlobalConfig(app));
            IVoiceEngine engine = EvaluateManager.getInstance().createEvaluateEngine(config(true));
            engine.start();
            waitFor(() -> events.contains("error:100"));
        assertFalse(events.contains("result"));
        } finally {
            System.setProperty("voice.server", server);
        }
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // Without the microphone permission, no engine is created at all.
        assertNull(EvaluateManager.getInstance().createEvaluateEngine(config(true)));
    }
}
