/*
 * Recording format and source of a request; the sample rate and channel count are also sent in the
 * params frame.
 */
package com.dradenor.voice.v1.evaluate.news.config.audio;

import android.media.MediaRecorder;

import com.dradenor.voice.v1.evaluate.Constant;

import java.io.File;

public class RecordConfig {
    /**
     * A float, but cast to int for "sample_rate", so a fractional rate such as 22050.5 is sent as
     * 22050.
     */
    public float sampleRate = 16000;
    /**
     * 1 for 8-bit, 2 for 16-bit samples.
     */
    public int sampleBytes = 2;
    public int channel = 1;
    /**
     * Android's microphone input by default.
     */
    public int audioSource = MediaRecorder.AudioSource.MIC;
    public boolean isenableAEC;
    public Constant.SourceTypeEnum sourceTpe = Constant.SourceTypeEnum.RECORDER;
    private long volumeRefreshTime = 100;
    private File recordFile;
    private boolean appendRecordFile;

    public long getVolumeRefreshTime() {
        return volumeRefreshTime;
    }

    public void setVolumeRefreshTime(long volumeRefreshTime) {
        this.volumeRefreshTime = volumeRefreshTime;
    }

    public File getRecordFile() {
        return recordFile;
    }

    public void setRecordFile(File recordFile) {
        this.recordFile = recordFile;
    }

    public boolean isAppendRecordFile() {
        return appendRecordFile;
    }

    public void setAppendRecordFile(boolean appendRecordFile) {
        this.appendRecordFile = appendRecordFile;
    }

    public Constant.SourceTypeEnum getSourceTpe() {
        return sourceTpe;
    }
}
