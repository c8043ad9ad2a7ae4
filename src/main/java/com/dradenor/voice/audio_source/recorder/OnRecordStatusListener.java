package com.dradenor.voice.audio_source.recorder;

public interface OnRecordStatusListener {
    void onStart(boolean success);

    void onPause();

    void onResume();

    /**
     * dataType 1 is encoded MP3 for the cloud evaluator, 0 is raw PCM for the native one.
     */
    void onRecording(int dataType, byte[] data);

    void onVolume(int volume);

    void onStop();

    void onError(int code, String msg);
}
