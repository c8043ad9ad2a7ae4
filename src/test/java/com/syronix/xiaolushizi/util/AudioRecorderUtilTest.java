/*
 * Records about 0.8 s of audio through AudioRecorderUtil into voice.mp3 under the app's files
 * directory, then plays that file back under Robolectric's ShadowMediaPlayer. Input is prepared
 * with Pcm2Mp3RecorderTest.feedTone before recording starts, and InitApplication is built by hand
 * over the plain Application. The test checks that the file grew past 1000 bytes, that the player
 * is STARTED after startPlaying, and that it reaches END after stopPlaying.
 */
package com.syronix.xiaolushizi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.baidu.homework.base.InitApplication;
import com.dradenor.voice.audio_source.recorder.Pcm2Mp3RecorderTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioRecorderUtilTest {
    @After
    public void tearDown() {
        // ShadowAudioRecord's source is static, so clearing it keeps a source set in this test
        // from reaching later tests in the same JVM.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsThenPlaysTheFile() throws Exception {
        new InitApplication(RuntimeEnvironment.getApplication(), null);
        Pcm2Mp3RecorderTest.feedTone();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice.mp3");
        AudioRecorderUtil.startRecording(file.getPath());
        // The recording runs on real wall-clock time, so the test sleeps 800 ms before stopping
        // it.
        Thread.sleep(800);
        AudioRecorderUtil.stopRecording();
        long size = -1;
        // Polls every 100 ms, at most 100 times (about 10 s), until two reads in a row give the
        // same positive length, since the file may still grow after stopRecording returns. The
        // size starts at -1, so the first pass always reads.
        for (int i = 0; i < 100 && (size <= 0 || size != file.length()); i++) {
            size = file.length();
            Thread.sleep(100);
        }
        assertTrue("recorded " + size, size > 1000);

        // A lambda can capture only effectively final locals, so the one-element array carries the
        // shadow out of the create listener.
        ShadowMediaPlayer[] shadow = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, s) -> shadow[0] = s);
        // Gives every data source a MediaInfo with a duration of size/4 ms and no preparation
        // delay; for example, 8000 bytes gives 2000 ms.
        int duration = (int) (size / 4);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(duration, 0));
        AudioRecorderUtil.startPlaying(file.getPath());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow[0].getState());
        AudioRecorderUtil.stopPlaying();
        assertEquals(ShadowMediaPlayer.State.END, shadow[0].getState());
        // Runs any main-looper tasks posted during playback so none are left pending when the test
        // ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
