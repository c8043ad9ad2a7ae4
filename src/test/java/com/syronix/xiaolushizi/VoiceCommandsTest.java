/*
 * Exercises the voice commands against EvalServer and the recorder fed by
 * Pcm2Mp3RecorderTest.feedTone. The evaluation results are read as V2_VOICE_EVENT lines in the
 * script log. The tests also cover PCM and MP3 recording with peak power, playback through a
 * shadow MediaPlayer, and the record-permission answer. serve also grants RECORD_AUDIO, and
 * clearSource resets the audio source after each test. runFor and waitForEvent advance the main
 * looper while real time passes, since results depend on recording running for a while.
 */
package com.syronix.xiaolushizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.dradenor.voice.audio_source.recorder.Pcm2Mp3RecorderTest;
import com.dradenor.voice.server.EvalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceCommandsTest extends StartedApp {

    @Override
    void serve() throws Exception {
        EvalServer.start();
        Pcm2Mp3RecorderTest.feedTone();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void clearSource() {
        ShadowAudioRecord.clearSource();
    }

    /**
     * Alternates 20 ms of main-looper time with a 20 ms real sleep until ms of wall time have
     * passed, so both posted main-thread work and work on other threads make progress.
     */
    private static void runFor(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The V2_VOICE_EVENT names sent so far, in order. */
    private List<String> events() {
        // Looks in each line containing 'V2_VOICE_EVENT' for the escaped marker event_name\":\".
        // That marker is 15 characters long, hence the offset. The name is the text up to the next
        // backslash, which is the escape before its closing quote.
        List<String> names = new ArrayList<>();
        for (String line : script) {
            int at = line.indexOf("event_name\\\":\\\"");
            if (line.contains("'V2_VOICE_EVENT'") && at >= 0) {
                String rest = line.substring(at + 15);
                names.add(rest.substring(0, rest.indexOf('\\')));
            }
        }
        return names;
    }

    /**
     * Up to 300 rounds of runFor(20). Each round lasts about 40 ms (one idle plus one sleep), so
     * the wait is roughly 12 s. The final assert carries the event list as its message.
     */
    private void waitForEvent(String name) throws InterruptedException {
        for (int i = 0; i < 300 && !events().contains(name); i++) {
            runFor(20);
        }
        assertTrue(events().toString(), events().contains(name));
    }

    @Test
    public void voiceTestAndEvaluationReportToScript() throws Exception {
        // 1.5 s of recording before endVoiceTest; success is result 1 with a positive score.
        call("startVoiceTest", "{\"word\":\"你好世界\"}");
        runFor(1500);
        call("endVoiceTest", "{}");
        JSONObject result = answer("VoiceTestResult");
        assertEquals(1, result.getIntValue("result"));
        assertTrue(result.toString(), result.getIntValue("score") > 0);

        script.clear();
        // Required order: ready comes first, record_start appears, and result falls after index 0
        // and before end. A result line must also carry a words array of objects.
        call("startEva", "{\"words\":[\"ni\",\"hao\"]}");
        waitForEvent("record_volume");
        runFor(1000);
        call("stopEva", "{}");
        waitForEvent("end");
        List<String> seen = events();
        assertEquals("ready", seen.get(0));
        assertTrue(seen.toString(), seen.contains("record_start"));
        assertTrue(seen.toString(), seen.indexOf("result") > 0 && seen.indexOf("result") < seen.indexOf("end"));
        assertTrue(script.stream().anyMatch(l -> l.contains("result\\\"") && l.contains("\\\"words\\\":[{")));

        script.clear();
        // Cancel is sent after ready; a further second later, neither result nor end may have
        // appeared.
        call("startEva", "{\"words\":[\"ni\"]}");
        waitForEvent("ready");
        runFor(300);
        call("cancelEva", "{}");
        runFor(1000);
        assertFalse(events().toString(), events().contains("result") || events().contains("end"));

        // With voice.server set to an unusable scheme, evaluation must report error, and the voice
        // test must answer result 0 with a nonzero error. The old value is put back in finally.
        String voiceServer = System.getProperty("voice.server");
        System.setProperty("voice.server", "ftp://nowhere");
        try {
            script.clear();
            call("startEva", "{\"words\":[\"ni\"]}");
            waitForEvent("error");
            assertFalse(events().contains("result"));
            script.clear();
            call("startVoiceTest", "{\"word\":\"你好\"}");
            result = answer("VoiceTestResult");
            assertEquals(0, result.getIntValue("result"));
            assertTrue(result.getIntValue("error") != 0);
        } finally {
            System.setProperty("voice.server", voiceServer);
        }
    }

    @Test
    public void recordsPcmAndMp3AndPlaysIt() throws Exception {
        File pcm = new File(app.getFilesDir(), "take.pcm");
        // 16000 samples a second, mono, 16-bit, is 32000 bytes a second. About 600 ms of runFor
        // then gives roughly 19200 bytes, inside the window checked below.
        call("startPCMRecord", "{\"path\":\"" + pcm + "\",\"samples\":16000,\"channels\":1}");
        runFor(600);
        call("PCMRecordPeakPower", "{}");
        assertTrue(answer("PCMRecordPeakPower").getDoubleValue("power") > 0);
        call("stopPCMRecord", "{}");
        assertEquals("", answer("PCMAudioRecord").getString("error"));
        // 16 kHz mono 16-bit: about 32 KB a second
        assertTrue(pcm.length() + " bytes", pcm.length() > 8000 && pcm.length() < 40000);
        script.clear();
        call("PCMRecordPeakPower", "{}");
        // Once recording is stopped, peak power answers -1.
        assertEquals(-1, answer("PCMRecordPeakPower").getIntValue("power"));

        File mp3 = new File(app.getFilesDir(), "voice.mp3");
        call("startRecording", "{\"recordPath\":\"" + mp3 + "\"}");
        runFor(800);
        call("stopRecording", "{}");
        long size = -1;
        // Samples the MP3 size every 100 ms, at most 100 times, until two readings in a row are
        // equal and positive, so the check waits for the file to stop growing.
        for (int i = 0; i < 100 && (size <= 0 || size != mp3.length()); i++) {
            size = mp3.length();
            runFor(100);
        }
        assertTrue("recorded " + size, size > 1000);
        // The create listener captures the shadow of whichever player the app builds. The info
        // provider gives every data source a 1000 ms duration, which the shadow needs before it
        // will prepare and start.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((p, s) -> player[0] = s);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        call("startPlaying", "{\"recordPath\":\"" + mp3 + "\"}");
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        call("stopPlaying", "{}");
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }

    @Test
    public void audioPermissionAnswers() throws Exception {
        // RECORD_AUDIO was granted in serve, so the first answer is true.
        call("getAudioPermission", "{}");
        assertTrue(answer("GetAudioPermission").getBooleanValue("isAudioOpen"));
        script.clear();
        // The internal mutable package info is edited in place, so the changed
        // requestedPermissions array is what the next check sees.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // the shadow grants whatever the app's own manifest asks for, so it asks no longer
        info.requestedPermissions[Arrays.asList(info.requestedPermissions).indexOf(Manifest.permission.RECORD_AUDIO)] = "none";
        call("getAudioPermission", "{}");
        assertFalse(answer("GetAudioPermission").getBooleanValue("isAudioOpen"));
    }
}
