/*
 * At most one recorder and one player are kept in static fields, guarded by the class lock that
 * every method takes. Each start first stops the running one of its own kind. A recording and a
 * playback can overlap, but two recordings or two playbacks can't.
 */
package com.syronix.xiaolushizi.util;

import android.media.MediaPlayer;
import android.util.Log;

import com.baidu.homework.base.InitApplication;
import com.dradenor.voice.audio_source.recorder.Pcm2Mp3Recorder;
import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;

import java.io.File;

/**
 * Records the microphone into an MP3 file and plays a recorded file, for the script's
 * startRecording/stopRecording/startPlaying/stopPlaying. A new start replaces the running one.
 */
public class AudioRecorderUtil {
    private static final String TAG = "AudioRecorderUtil";
    private static Pcm2Mp3Recorder sRecorder;
    private static MediaPlayer sPlayer;

    public static synchronized void startRecording(String path) {
        stopRecording();
        Pcm2Mp3Recorder recorder = new Pcm2Mp3Recorder(new File(path), new RequestConfig(InitApplication.getApplication()));
        try {
            recorder.start();
            // Stored only after start succeeds, so a failed start leaves no recorder for
            // stopRecording to stop.
            sRecorder = recorder;
        } catch (Exception e) {
            Log.e(TAG, "startRecording " + path, e);
        }
    }

    public static synchronized void stopRecording() {
        if (sRecorder != null) {
            sRecorder.stop();
            sRecorder = null;
        }
    }

    public static synchronized void startPlaying(String path) {
        stopPlaying();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // When playback ends on its own, the player stops and is released without any
            // stopPlaying call from the script.
            player.setOnCompletionListener(mp -> stopPlaying());
            player.prepare();
            player.start();
            sPlayer = player;
        } catch (Exception e) {
            Log.e(TAG, "startPlaying " + path, e);
            // The player was never stored, so it has to be freed here or it would stay allocated.
            player.release();
        }
    }

    public static synchronized void stopPlaying() {
        if (sPlayer != null) {
            sPlayer.stop();
            sPlayer.release();
            sPlayer = null;
        }
    }
}
