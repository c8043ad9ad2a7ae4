package com.baidu.homework.voice.api;

import java.io.IOException;

/**
 * A voice evaluation engine: records, feeds its evaluators and reports through the request's callback.
 */
public interface IVoiceEngine {
    void start() throws IOException;

    void stop();

    void cancel();

    void destroy();

    void pause();

    void resume();

    void feed(int dataType, byte[] audio, int audioLen);

    boolean isStarted();
}
