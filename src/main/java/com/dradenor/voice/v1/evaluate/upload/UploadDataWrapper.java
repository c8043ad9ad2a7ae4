/*
 * One frame queued for upload: its bytes and a flag marking it as a text message.
 */
package com.dradenor.voice.v1.evaluate.upload;

public class UploadDataWrapper {
    private byte[] bytes;
    private boolean textMsg;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public boolean isTextMsg() {
        return textMsg;
    }

    public void setTextMsg(boolean textMsg) {
        this.textMsg = textMsg;
    }
}
