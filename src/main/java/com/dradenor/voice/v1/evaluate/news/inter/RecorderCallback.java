/*
 * Recorder events: start with a success flag, stop, each audio chunk, volume and errors.
 */
package com.dradenor.voice.v1.evaluate.news.inter;

public interface RecorderCallback {
    void onRecordStart(boolean success);

    void onRecordStop();

    void onRecordData(int dataType, byte[] data);

    void onRecordVolume(int volume);

    void onRecordError(int errorCode, String errorMsg);
}
