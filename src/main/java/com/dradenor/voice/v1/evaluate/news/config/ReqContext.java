package com.dradenor.voice.v1.evaluate.news.config;

/**
 * Running state shared by the engines of one request (retries, file switch on reconnect).
 */
public class ReqContext {
    public final Object readWriteLock = new Object();
    public volatile boolean isSwitchStatus;
    public int retryCount;
    public int maxRetryCount = 1;
}
