/*
 * Wraps one raw message received from the socket; socketMsg builds it from the message text.
 */
package com.dradenor.voice.v1.evaluate.upload;

public class UploadResultData {
    public String rawMsg;

    public static UploadResultData socketMsg(String msg) {
        UploadResultData data = new UploadResultData();
        data.rawMsg = msg;
        return data;
    }
}
