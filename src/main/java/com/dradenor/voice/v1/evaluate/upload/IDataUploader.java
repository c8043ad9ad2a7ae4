package com.dradenor.voice.v1.evaluate.upload;

import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;

public interface IDataUploader {
    void setConfig(RequestConfig config);

    void addDataWrapper(byte[] data);

    boolean isConnected();

    void cancel();

    void destroy();

    /**
     * Sends the cached audio again; false when nothing is cached.
     */
    boolean errorRetryUpload();

    void end();

    boolean connectCheck();

    void connect();
}
