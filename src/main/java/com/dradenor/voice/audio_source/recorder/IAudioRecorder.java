/*
 * The common control surface of a recorder: start, pause, resume, and stop or cancel a recording,
 * read its volume, and push external PCM through soundFeedWithCustomAudio.
 */
package com.dradenor.voice.audio_source.recorder;

public interface IAudioRecorder {
    void start() throws Exception;

    void stop();

    void cancel();

    void pause();

    void resume();

    boolean isRecording();

    int getVolume();

    int getMaxVolume();

    void setDealType(int type);

    void setOnRecordStatusListener(OnRecordStatusListener listener);

    void soundFeedWithCustomAudio(short[] data, int len);
}
