package com.syronix.xiaolushizi.voice;

/**
 * 对外 引擎回调接口
 */
public interface EngineInterfaceForFE {
    /** 引擎正式开始，可以开始有语音处理 */
    void onBegin();

    /**
     * 评测结束
     *
     * @param code 录音错误 1
     *             评测错误 50000
     *             正常结束 0
     *             其他错误为引擎错误码
     */
    void onEnd(int code);

    /** 评测结果回调 */
    void onResult(int score, String aInt, String wordList, String bosId, String resultOrigin1, String resultOrigin, String earlyFinal);

    /** 结束三方录音 */
    default void onStop3Stream(){}

    /** 音频播放完成 */
    void onPlayCompeleted();

    /** 录音音量 */
    void onUpdateVolume(int volume);

}
