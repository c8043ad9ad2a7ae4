/*
 * Sends audio pushed by the caller, rather than a microphone, through the same DataEncodeThread
 * path. start() builds a new encoder thread and records the start time. Each
 * soundFeedWithCustomAudio call queues a copy of the samples and reports the volume. stop() or
 * cancel() sends the encoder its final message. When the listener is set, it is also handed to the
 * current encoder.
 */
package com.dradenor.voice.audio_source.recorder;

import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;
import com.dradenor.voice.v1.evaluate.utils.VoiceUtils;

import java.io.File;

/**
 * Audio source for a third-party PCM stream: the caller feeds 16-bit samples through
 * soundFeedWithCustomAudio, which are encoded and handed on like microphone audio.
 */
public class CustomAudioRecorder implements IAudioRecorder {
    private final File mRecordFile;
    private final RequestConfig mConfig;
    private volatile boolean mIsRecording;
    private volatile boolean mIsPaused;
    private volatile int mVolume;
    private DataEncodeThread mEncodeThread;
    private OnRecordStatusListener mListener;

    public CustomAudioRecorder(File recordFile, RequestConfig config) {
        mRecordFile = recordFile;
        mConfig = config;
    }

    @Override
    public void start() throws Exception {
        if (mIsRecording) {
            return;
        }
        // The buffer size is a fifth of the sample rate, 200 ms of samples: at 16000 Hz that is
        // 3200, which sizes the encoder's MP3 buffer.
        mEncodeThread = new DataEncodeThread(mRecordFile, (int) mConfig.recordConfig.sampleRate / 5, mConfig);
        mEncodeThread.setOnRecordStatusListener(mListener);
        mEncodeThread.start();
        mConfig.setRecordStartTime(System.currentTimeMillis());
        mIsRecording = true;
        mIsPaused = false;
        if (mListener != null) {
            mListener.onStart(true);
        }
    }

    @Override
    public void stop() {
        // After stop or cancel, mIsRecording is false, so a repeated call does nothing and start()
        // may build a fresh encoder thread.
        if (!mIsRecording) {
            return;
        }
        mIsRecording = false;
        mConfig.setRecordStopTime(System.currentTimeMillis());
        mEncodeThread.sendStopMessage();
    }

    @Override
    public void cancel() {
        if (!mIsRecording) {
            return;
        }
        mIsRecording = false;
        mEncodeThread.sendCancelMessage();
    }

    @Override
    public void pause() {
        // Pausing only makes isRecording false, so samples fed while paused are dropped; the
        // encoder thread keeps running.
        mIsPaused = true;
    }

    @Override
    public void resume() {
        mIsPaused = false;
    }

    @Override
    public boolean isRecording() {
        return mIsRecording && !mIsPaused;
    }

    @Override
    public int getVolume() {
        // The raw volume is capped at the fixed maximum of 2000 before callers see it.
        return Math.min(mVolume, getMaxVolume());
    }

    @Override
    public int getMaxVolume() {
        return 2000;
    }

    @Override
    public void setDealType(int type) {
        if (mEncodeThread != null) {
            mEncodeThread.setEncodeDealType(type);
        }
    }

    @Override
    public void setOnRecordStatusListener(OnRecordStatusListener listener) {
        mListener = listener;
        if (mEncodeThread != null) {
            mEncodeThread.setOnRecordStatusListener(listener);
        }
    }

    @Override
    public void soundFeedWithCustomAudio(short[] data, int len) {
        if (!isRecording()) {
            return;
        }
        // addTask copies the samples, so the caller may reuse data once this returns.
        mEncodeThread.addTask(data, len);
        mVolume = VoiceUtils.calculateRealVolume(data, len);
        if (mListener != null) {
            mListener.onVolume(VoiceUtils.calVolume(mVolume, getMaxVolume()));
        }
    }
}
