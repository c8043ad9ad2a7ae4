/*
 * Events of an uploader's socket and session; UploadTask implements them to receive its uploader's
 * events and passes each one on to the callback set on it.
 */
package com.dradenor.voice.v1.evaluate.upload;

public interface IUploadResultCallBack {
    void onReady(int code, String msg);

    void onReceiveData(UploadResultData data);

    void onEnd(int code, String msg);

    void onError(int errorID, String msg);

    void onConnecting();

    void onOpen();

    void onClosing(int code, String reason);

    void onClosed(int code, String reason);

    void onSendData();
}
