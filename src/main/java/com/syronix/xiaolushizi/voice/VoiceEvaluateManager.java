/*
 * Wraps a third-party evaluation engine as a lazily created singleton that runs one Chinese
 * read-aloud evaluation at a time. Each start method rebuilds the request config through
 * buildCommonConfig, which destroys any previous engine. It then picks the audio source (recorder,
 * file or fed stream), creates a fresh engine and starts it, setting status to 1. Engine events
 * reach InnerCallBack, which relays them to the current outer callback and resets status to 0 on
 * final or malformed results. The start, stop and callback paths share status, readEnd and
 * isEarlyFinal, so the body of stopVoiceTest runs at most once between two starts.
 */
package com.syronix.xiaolushizi.voice;

import android.media.MediaPlayer;
import android.util.Log;

import com.baidu.homework.base.InitApplication;
import com.syronix.xiaolushizi.CommonData;
import com.syronix.xiaolushizi.base.BaseApplication;
import com.syronix.xiaolushizi.base.Config;
import com.syronix.xiaolushizi.user.UserManager;
import com.dradenor.gson.GsonUtils;
import com.dradenor.voice.v1.evaluate.Constant;
import com.dradenor.voice.v1.evaluate.model_net.Hypotheses;
import com.dradenor.voice.v1.evaluate.news.EvaluateManager;
import com.dradenor.voice.v1.evaluate.news.EvaluateResponse;
import com.dradenor.voice.v1.evaluate.news.config.EvaluateRequestConfig;
import com.dradenor.voice.v1.evaluate.news.config.GlobalConfig;
import com.dradenor.voice.v1.evaluate.news.inter.EvaluateCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 语音评测管理
 */
public class VoiceEvaluateManager implements IVoice3StreamEngine {
    public static String TAG = "VoiceEvaluateManager";

    //引擎引用
    private com.baidu.homework.voice.api.IVoiceEngine engine;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance to another thread.
     */
    private static volatile VoiceEvaluateManager sInstance;

    /**
     * 获取实例
     */
    public static VoiceEvaluateManager getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // keeps two racing threads from both constructing it and running initEngine twice.
        if (sInstance == null) {
            synchronized (VoiceEvaluateManager.class) {
                if (sInstance == null) {
                    sInstance = new VoiceEvaluateManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaced on every start by buildCommonConfig; getLastVoiceDuration and getLastVoicePath read
     * the recording file from it, so they always describe the most recent test.
     */
    private EvaluateRequestConfig mEvaluateConfig;
    /**
     * Set by buildCommonConfig and read by InnerCallBack; stopVoiceTest replaces it only when both
     * the old and the new callback are non-null.
     */
    private EngineInterfaceForFE outerCallBack;
    /**
     * Created once and attached to every new request config, so all engines report back through
     * the same handler.
     */
    private InnerCallBack innerCallback;

    /**
     * 评测引擎工具类
     */
    private EvaluateManager mEvaluateManager;

    /**
     * Runs once, because the constructor is reached only through the singleton getter.
     */
    private VoiceEvaluateManager() {
        initEngine();
    }

    //0重置状态,1评测中.
    private int status = 0;
    //是否准备好接收流
    private boolean readyForStream = false;

    //是否读对了
    private boolean readSuccess = false;
    //是否已结束评测
    private boolean readEnd = false;
    //是否已提前回调结果
    private boolean isEarlyFinal = false;


    /**
     * 初始化静态参数
     */
    private void initEngine() {
        // The shared manager is initialised with the application context and device id before any
        // engine is created from it.
        mEvaluateManager = EvaluateManager.getInstance();
        GlobalConfig globalConfig = new GlobalConfig(InitApplication.getApplication());
        globalConfig.cuid = CommonData.getCUID();
        mEvaluateManager.init(globalConfig);

        //初始化内部回调
        innerCallback = new InnerCallBack();
    }

    private void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void againVoiceForPCM(String refText, int type, String courseChapterId, String courseProblemId, String courseLessonId, String keyPoint, String filePath, String from, EngineInterfaceForFE callBack) {
        getStatus();

        //置空状态
        setStatus(0);

        //初始化配置
        buildCommonConfig(refText, type, courseChapterId, courseProblemId, courseLessonId, keyPoint, from, callBack);

        //相关参数
        mEvaluateConfig.recordConfig.sourceTpe = Constant.SourceTypeEnum.FILE_DATA;
        // The engine reads audio from the given file instead of the microphone, with websocket and
        // real-time mode turned off.
        mEvaluateConfig.recordConfig.setRecordFile(new File(filePath));
        mEvaluateConfig.zybRequestConfig.setUseWebSocket(false);
        mEvaluateConfig.setRealTimeMode(false);
        // Cleared so that stopVoiceTest is allowed to act for this new test.
        readEnd = false;

        //创建引擎，开始运行
        createEngine();
        // If createEngine failed, engine is still null (buildCommonConfig dropped the old one), so
        // nothing starts, status stays 0 and no callback fires.
        if (engine != null) {
            try {
                engine.start();
                // Status becomes 1 only after start returns normally; on IOException it stays 0.
                setStatus(1);
                Log.i(TAG, "重新评测开始，，text: " + refText + ", type: " + type);
            } catch (IOException e) {
                Log.i(TAG, "评测错误， e: " + e.getMessage());
                e.printStackTrace();
            }
        }

    }

    /**
     * Cancels but does not destroy the engine; status is reset to 0 even when there is no engine.
     */
    @Override
    public void cancelTest() {
        //取保引擎存在
        if (engine != null) {
            //取消评测
            engine.cancel();
            getStatus();
            Log.i(TAG, "取消评测");
        }
        //置空状态
        setStatus(0);
    }

    @Override
    public void feed3Stream(int responseCode, byte[] data, int length) {
         // Chunks that arrive while there is no engine, or before it reports started, are dropped
         // rather than buffered.
         if (engine != null) {
            if(engine.isStarted()) {
                engine.feed(responseCode, data, length);
            }else{
                Log.i(TAG,"还未准备好接收三方流");
            }
        }
    }

    @Override
    public int getLastVoiceDuration() {
        // The duration comes from preparing a MediaPlayer on the last config's record file, in
        // milliseconds. It is -1 when there is no config or file, or when preparing throws
        // IOException. The player is released on both paths.
        if (mEvaluateConfig != null && mEvaluateConfig.recordConfig != null && mEvaluateConfig.recordConfig.getRecordFile() != null) {
            String path = mEvaluateConfig.recordConfig.getRecordFile().getPath();
            MediaPlayer mediaPlayer = new MediaPlayer();  //实例化MediaPlayer对象
            try {
                mediaPlayer.setDataSource(path);  //设置数据源
                mediaPlayer.prepare(); //准备播放
                int duration = mediaPlayer.getDuration(); //获取音频时长,单位是毫秒
                mediaPlayer.release();  //释放资源
                Log.i(TAG, "duration: " + duration);
                return duration;
            } catch (IOException e) {
                mediaPlayer.release();  //释放资源
                e.printStackTrace();
            }
        }
        Log.i(TAG, "获取失败");
        return -1;
    }

    @Override
    public String getLastVoicePath() {
        if (mEvaluateConfig != null && mEvaluateConfig.recordConfig != null) {
            // Returns the record file path of the most recent config; null is returned only when
            // no config or record config exists.
            String path = mEvaluateConfig.recordConfig.getRecordFile().getPath();
            Log.i(TAG, "path: " + path);
            return path;
        } else {
            return null;
        }
    }

    @Override
    public int getStatus() {
        return status;
    }

    /**
     * Cancels a running test first, then destroys and drops the engine; the singleton and manager
     * remain, so a later start builds a new engine.
     */
    @Override
    public void releaseSelf() {
        //释放资源
        if (engine != null) {
            // Status 1 means a start succeeded and no cancel, final result or malformed result has
            // reset it yet.
            if (status == 1) {
                cancelTest();
            }
            engine.destroy();
            engine = null;
            Log.i(TAG, "释放资源");
        }
    }

    @Override
    public void startVoiceTest(String refText, int type, String courseChapterId, String courseProblemId, String courseLessonId, String keyPoint, String from, EngineInterfaceForFE callBack) {
        //获取引擎运行状态
        getStatus();

        //置空状态
        setStatus(0);

        //初始化配置
        buildCommonConfig(refText, type, courseChapterId, courseProblemId, courseLessonId, keyPoint, from, callBack);

        //相关参数
        mEvaluateConfig.recordConfig.sourceTpe = Constant.SourceTypeEnum.RECORDER;
        // Live microphone audio is streamed over websocket in real time, and the recording is not
        // uploaded when it completes.
        mEvaluateConfig.zybRequestConfig.setUseWebSocket(true);
        // In the TIPS environment the evaluation endpoint is overridden.
        if (Config.getEnv().equals(Config.Env.TIPS)) {
            mEvaluateConfig.zybRequestConfig.setEvaluateUrl("ws://speech.edu-voice.example/gop/cn/ws/speech?__tips__=1");
        }
        mEvaluateConfig.setRealTimeMode(true);
        mEvaluateConfig.setRecordCompleteUpload(false);

        //第一次进来重置
        readEnd = false;
        // Reset so an early correct result can be reported once for this test.
        isEarlyFinal = false;

        //创建引擎，开始运行
        createEngine();
        if (engine != null) {
            try {
                engine.start();
                setStatus(1);
                Log.i(TAG, "startVoiceTest, 录音评测，text: " + refText + ", type: " + type + ", config: " + mEvaluateConfig);
            } catch (Exception e) {
                Log.i(TAG, "评测错误， e: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startWsVoiceTest(boolean isStream, String refText, int type, String courseChapterId, String courseProblemId, String courseLessonId, String keyPoint, String from, String ak, EngineInterfaceForFE callBack) {
        //获取引擎运行状态
        getStatus();

        readyForStream = false;
        //置空状态
        setStatus(0);

        //初始化配置
        buildCommonConfig(refText, type, "", "", "", keyPoint, from, callBack);

        // isStream chooses fed audio, which arrives through feed3Stream, or the device recorder.
        if (isStream) {
            mEvaluateConfig.recordConfig.sourceTpe = Constant.SourceTypeEnum.STREAM_DATA;
        }else{
            mEvaluateConfig.recordConfig.sourceTpe = Constant.SourceTypeEnum.RECORDER;
        }
        mEvaluateConfig.zybRequestConfig.setUseWebSocket(true);
        // The ak string is handed to the request config along with the websocket setting.
        mEvaluateConfig.zybRequestConfig.setAkString(ak);
        readEnd = false;

        mEvaluateConfig.evaluateConfig.setSyllable(1);

        mEvaluateConfig.setRealTimeMode(true);

        mEvaluateConfig.setRecordCompleteUpload(false);

        //创建引擎，开始运行
        createEngine();
        if (engine != null) {
            try {
                engine.start();
                setStatus(1);
                Log.i(TAG, "startVoiceTest, 录音评测，text: " + refText + ", type: " + type + ", config: " + mEvaluateConfig);
            } catch (IOException e) {
                Log.i(TAG, "评测错误， e: " + e.getMessage());
                e.printStackTrace();
            }
        }
        readyForStream = true;
    }

    @Override
    public void stopVoiceTest(EngineInterfaceForFE callBack) {
        //如果已经结束了就不再结束
        if (readEnd) {
            return;
        }
        // Set before stopping the engine, so a reentrant call returns at once.
        readEnd = true;

        //更新外部回调
        if (outerCallBack != null && callBack != null) {
            // A null argument keeps the current callback.
            outerCallBack = callBack;
        }
        //取保引擎存在
        if (engine != null) {
            //停止引擎
            Log.i(TAG, "结束评测");
            // The engine is stopped but not destroyed; it stays referenced until the next
            // buildCommonConfig or releaseSelf.
            engine.stop();
        }
        // Only for stream-data tests, the caller is told to stop feeding third-party audio.
        if (outerCallBack != null && mEvaluateConfig != null && mEvaluateConfig.recordConfig.getSourceTpe() == Constant.SourceTypeEnum.STREAM_DATA) {
            outerCallBack.onStop3Stream();
        }
    }

    /**
     * 创建引擎
     */
    private void createEngine() {
        // Failures are only logged, leaving engine null so the start methods skip engine.start.
        try {
            mEvaluateManager = EvaluateManager.getInstance();
            engine = mEvaluateManager.createEvaluateEngine(mEvaluateConfig);
        } catch (Exception e) {
            //创建失败
            Log.i(TAG, "创建引擎报错， e: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 设置相同配置
     *
     * @param type    评测模式
     */
    private void buildCommonConfig(String refText, int type, String courseChapterId, String courseProblemId, String courseLessonId, String keyPoint, String from, EngineInterfaceForFE callBack) {
        // The previous engine is destroyed and dropped before the new config is built; createEngine
        // then sets the field.
        if (engine != null) {
            //销毁上一次的引擎
            engine.destroy();
            engine = null;
        }
        //基本配置
        mEvaluateConfig = new EvaluateRequestConfig(BaseApplication.getApplication());
        // Base settings shared by every test mode: operation type, record evaluation, source tag
        // and reference text.
        mEvaluateConfig.setOperationType(0);
        mEvaluateConfig.setEvaluateRecord(true);
        mEvaluateConfig.setFrom(from);
        mEvaluateConfig.setRefText(refText);

        //评测模式配置
        switch (type) {
            // Type maps to score type: 1, 2, 3 and 6 map directly, 11 maps to 6, and 14 maps to 5.
            // Types 4, 5 and 14 also set the key point. Any other type leaves the score type at
            // the config's default. For example, type 14 sets keyPoint and score type 5.
            case 1:
                mEvaluateConfig.setScoreType(1);
                break;
            case 2:
                mEvaluateConfig.setScoreType(2);
                break;
            case 3:
                mEvaluateConfig.setScoreType(3);
                break;
            case 4:
                mEvaluateConfig.setKeyPoint(keyPoint);
                mEvaluateConfig.setScoreType(4);
                break;
            case 5:
            case 14:
                mEvaluateConfig.setKeyPoint(keyPoint);
                mEvaluateConfig.setScoreType(5);
                break;
            case 6:
            case 11:
                mEvaluateConfig.setScoreType(6);
                break;
            default:
                break;
        }

        mEvaluateConfig.isChinese = true;
        mEvaluateConfig.runZybEvaluator = true;
        //获取不到用户ID时使用默认值
        String uid="12345678";
        // If reading the user id throws NumberFormatException, the fallback uid above is kept.
        try {
            uid=UserManager.getInstance().getUserID();
        }catch (NumberFormatException e){
        }
        // User id, device id and storage bucket and directory for the uploaded audio.
        mEvaluateConfig.zybRequestConfig.setUid(uid);
        mEvaluateConfig.zybRequestConfig.setCuid(CommonData.getCUID());
        mEvaluateConfig.zybRequestConfig.setBosBucket("zyb-speech");
        mEvaluateConfig.zybRequestConfig.setBosDir("flipped-classin");
        // Engine logging is enabled only in QA or debug builds.
        mEvaluateConfig.setLogEnable(BaseApplication.isQaOrDebug());
        mEvaluateConfig.evaluateConfig.setSyllable(1);
        mEvaluateConfig.evaluateConfig.setPhdet(1);

        // Engine events come back through the shared inner callback, which forwards them to
        // whichever outer callback is current.
        mEvaluateConfig.evaluateCallback = innerCallback;

        //外部回调
        this.outerCallBack = callBack;
    }

    /**
     * 内部回调
     */
    private class InnerCallBack implements EvaluateCallback {
        @Override
        public void onReady() {
            Log.i(TAG, "");
            if (outerCallBack != null) {
                // Engine readiness is reported to the caller as the start of speech processing.
                outerCallBack.onBegin();
            }
        }

         @Override
        public void onRecordStart(boolean success) {
            Log.i(TAG, "");
        }

        @Override
        public void onRecordData(int responseCode, byte[] dataBuffer) {
        }

        @Override
        public void onRecordVolume(int volumePercent) {
             // Each volume value is forwarded, but it is logged at most once per 300 ms.
             LogUtil.perLog(TAG, "volume: " + volumePercent, 300);
             if (outerCallBack != null) {
                 outerCallBack.onUpdateVolume(volumePercent);
             }
        }

        @Override
        public void onRecordStop() {
            Log.i(TAG, "");
        }

        @Override
        public void onReconnect() {
            Log.i(TAG, "");
        }

        @Override
        public void onResult(EvaluateResponse response) {
            Log.i(TAG, String.valueOf(response));
            // A response without a result is treated as an evaluation failure: status resets and
            // the caller gets end code 50000.
            if (response == null || response.result == null) {
                Log.i(TAG, "回调数据有问题" + response);
                setStatus(0);
                if (outerCallBack != null) {
                    outerCallBack.onEnd(50000);
                }
                return;
            }

            //设置状态
            if (response.result.isFinal) {
                // Status is reset before delivery, so getStatus already reports idle when the
                // final callback runs.
                setStatus(0);
            }
            List<EvaluateResponse.ResultEntity.HypothesesEntity> hypotheses = response.result.hypotheses;
            // Only the first hypothesis is used; an empty list, a null alternative or a missing
            // outer callback returns without any callback.
            if (hypotheses != null && hypotheses.size() > 0) {
                Hypotheses alternative = response.result.hypotheses.get(0).hypotheses;
                if (alternative == null) {
                    return;
                }

                if(outerCallBack==null){
                    return;
                }

                //在评测过程
                if (!response.result.isFinal) {
                    // The reading counts as correct only when every word scores above 0. An empty
                    // word list does not end the evaluation early.
                    readSuccess = true;
                    //遍历，检查单词得分
                    List<Hypotheses.WordListEntity> wordList = alternative.getWordList();
                    for (int i = 0; i < wordList.size(); i++) {
                        if (wordList.get(i).getScore() <= 0) {
                            readSuccess = false;
                            break;
                        }
                    }
                    //提前结束
                    if (readSuccess && !wordList.isEmpty() && !readEnd) {
                        //只提前回调一次
                        if (!isEarlyFinal) {
                            isEarlyFinal = true;
                            outerCallBack.onResult(100, alternative.getOnline_audio_url(), GsonUtils.toJson(alternative.getWordList()), alternative.getBos_id(), GsonUtils.toJson(alternative.getWordList()), response.resultOrigin, "1");
                        }
                        //结束评测
                        stopVoiceTest(outerCallBack);
                    }
                }else {
                    //获取分数，内外部回调；在这个回调中是评测结束
                    outerCallBack.onResult((int)alternative.getAccurate_score(), alternative.getOnline_audio_url(), GsonUtils.toJson(alternative.getWordList()), alternative.getBos_id(), GsonUtils.toJson(alternative.getWordList()), response.resultOrigin, null);
                }
            }
        }

        @Override
        public void onResultV2(String response) {
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // Non-zero error codes end the test for the caller; code 0 is only logged. Status is
            // not reset here.
            if (outerCallBack != null && errorCode != 0) {
                Log.i(TAG, "code: " + errorCode + ", msg: " + errorMessage);
                outerCallBack.onEnd(errorCode);
            }else{
                Log.i(TAG, "code: " + errorCode);
            }
        }

        @Override
        public void onEnd() {
            Log.i(TAG, "");
            //结束
            if (outerCallBack != null) {
                // A normal engine end is reported as code 0.
                outerCallBack.onEnd(0);
            }
        }


        @Override
        public void onRecordError(int errorCode, String errorMessage) {
             Log.i(TAG, "code: " + errorCode + ", msg: " + errorMessage);
             if (outerCallBack != null) {
                 // Every recorder error is reported as end code 1, whatever the engine's code.
                 outerCallBack.onEnd(1);
            }
        }
    }

    /***********************
     * 定义一个工具类，log不必每次都输出
     */
    private static class LogUtil {

        /**
         * Last log time in milliseconds per key, kept in a static map shared by all callers.
         */
        static HashMap<String, Long> times = new HashMap<>();

        public static void perLog(String key, String message, int per) {
            // A new key starts at time 0, so its first message is always logged.
            if (times.get(key) == null) {
                times.put(key, 0L);
            }
            //小于50，最低50
            if (per < 50 && per > 0) {
                per = 50;
            } else if (per <= 0) {
                Log.i(VoiceEvaluateManager.TAG, message);
                return;
            }

            //定时输出
            if (System.currentTimeMillis() - times.get(key) >= per) {
                Log.i(VoiceEvaluateManager.TAG, message);
                times.put(key, System.currentTimeMillis());
            }
        }
    }



}
