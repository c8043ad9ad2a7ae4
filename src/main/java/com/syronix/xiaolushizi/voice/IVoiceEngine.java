/*
 * Declares a speech-evaluation engine. It can start a recorder-based test or re-evaluate a
 * recorded PCM file, stop or cancel the test, report its status and last recording, and release
 * its resources. Results come back through the supplied EngineInterfaceForFE callback.
 */
package com.syronix.xiaolushizi.voice;

/**
 * 评测引擎接口
 */
public interface IVoiceEngine {
    /** 重新评测接口 */
    void againVoiceForPCM(String refText, int type, String courseChapterId, String courseProblemId, String courseLessonId, String keyPoint, String filePath, String from, EngineInterfaceForFE callBack);

    /** 暂停评测，取消评测 */
    void cancelTest();

    int getLastVoiceDuration();

    String getLastVoicePath();

    /** 获取引擎运行状态 */
    int getStatus();

    /** 释放引擎资源 */
    void releaseSelf();

    /**
     * 开始录音评测
     */
    void startVoiceTest(String refText, int type, String courseChapterId, String courseProblemId, String courseLessonId, String keyPoint, String from, EngineInterfaceForFE callBack);

    /** 停止录音，结束本次语音评测 */
    void stopVoiceTest(EngineInterfaceForFE callBack);
}
