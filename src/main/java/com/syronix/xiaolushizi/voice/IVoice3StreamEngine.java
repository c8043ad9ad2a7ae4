package com.syronix.xiaolushizi.voice;

/**
 * 三方流评测引擎接口
 */
public interface IVoice3StreamEngine extends IVoiceEngine {
    /**
     * 发送三方流语音数据
     */
    void feed3Stream(int responseCode, byte[] data, int length);

    /**
     * 开始录音/三方流评测
     */
    void startWsVoiceTest(boolean isStream, String refText, int type, String courseChapterId, String courseProblemId, String courseLessonId, String keyPoint, String from, String ak, EngineInterfaceForFE callBack);

}
