/*
 * Runs one speech evaluation or recognition session. It joins an audio recorder with a list of
 * evaluators and passes their events to the callback carried in the request config. Callers
 * install evaluators and a recorder, then call start. Evaluators report readiness, results and
 * errors back through the EvaluatorCallback methods, and the recorder listener set in start routes
 * captured audio into the evaluators by data type. Most handlers hop to the main thread through
 * VoiceUtils.checkRunOnMainThread before touching shared state such as isReady, mRespResult and
 * the stored online error. When a type 1 and a type 0 evaluator both run, a Zyb_Native result is
 * held back and posted later, while a successful final Zyb_Cloud result withdraws that post.
 * Nearly every branch appends a code to the VOICE_STATUS trace in VoiceState.
 */
package com.dradenor.voice.v1.evaluate.news;

import android.text.TextUtils;

import com.baidu.homework.common.work.TaskUtils;
import com.baidu.homework.common.work.Worker;
import com.baidu.homework.voice.api.IVoiceEngine;
import com.dradenor.base.ExceptionReporter;
import com.dradenor.voice.audio_source.recorder.CustomAudioRecorder;
import com.dradenor.voice.audio_source.recorder.IAudioRecorder;
import com.dradenor.voice.audio_source.recorder.Pcm2Mp3Recorder;
import com.dradenor.voice.audio_source.recorder.OnRecordStatusListener;
import com.dradenor.voice.util.VoiceState;
import com.dradenor.voice.v1.evaluate.Constant;
import com.dradenor.voice.v1.evaluate.news.config.EvaluateRequestConfig;
import com.dradenor.voice.v1.evaluate.news.config.RecognitionRequestConfig;
import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;
import com.dradenor.voice.v1.evaluate.news.inter.EngineCallback;
import com.dradenor.voice.v1.evaluate.news.inter.Evaluator;
import com.dradenor.voice.v1.evaluate.news.inter.EvaluatorCallback;
import com.dradenor.voice.v1.evaluate.news.inter.RecorderCallback;
import com.dradenor.voice.v1.evaluate.utils.LogUtils;
import com.dradenor.voice.v1.evaluate.utils.StatistUtils;
import com.dradenor.voice.v1.evaluate.utils.SucRatioStat;
import com.dradenor.voice.v1.evaluate.utils.VoiceUtils;
import com.dradenor.voice.v2.evaluate.ZybNativeEvaluator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine is its own evaluator callback, registered in start, and its own recorder callback,
 * reached through the listener set in setOnRecordStatusListener.
 */
public class EvaluateEngine implements EvaluatorCallback, RecorderCallback, IVoiceEngine {
    public static final String REQ_CONFIG = "RequestConfig";
    private static final String TAG = "EvaluateEngine";
    /**
     * Generated once per engine and written into the request config in the constructor, so the
     * config carries this engine's id.
     */
    private final String mEngineUUID;
    private final EvaluateRequestConfig mEvaluateRequestConfig;
    private final RecognitionRequestConfig mRecognitionRequestConfig;
    /**
     * This field and mRecorderCallback hold the same callback object taken from the config
     * subclass. For any other config type both are null and engine and recorder events are
     * dropped.
     */
    private final EngineCallback mEngineCallback;
    private final RecorderCallback mRecorderCallback;
    private final RequestConfig mRequestConfig;
    private final SucRatioStat mRatioStat;
    /**
     * Starts empty and is replaced by the list passed to install. An empty list makes start run
     * the recorder alone.
     */
    private List<Evaluator> mEvaluatorList = new ArrayList<>();
    /**
     * Volatile, as are the two flags below, so a write on one thread is seen by callbacks that may
     * run on another.
     */
    private volatile IAudioRecorder mIAudioRecorder;
    /**
     * Set once an evaluator reports onReady. Cleared by setIAudioRecorder, onEnd and the error
     * paths. feed ignores data while it is false, and onReady starts the recorder and sends
     * onReady only while it is still false.
     */
    private volatile boolean isReady;
    /**
     * Set by destroy and cleared only by a start that does not delegate. While it is set, stop,
     * cancel, feed, error reporting and result handling return early.
     */
    private volatile boolean isEngineDestroyed;
    /**
     * Read only by isStarted, which gates volume forwarding in onRecordVolume.
     */
    private boolean isEngineStarted;
    /**
     * Filled in onError when the online evaluator's status already reads 4, so the later combined
     * error reports it. Reset in start.
     */
    private int mOnlineErrCode = 0;// 0 表示正常，其他为错误码
    private String mOnlineErrMsg = "";

    /**
     * When set, start, stop, cancel and destroy are forwarded to this engine, and this engine's
     * own recorder and evaluators are left alone.
     */
    EvaluateEngine mReConnEvaluateEngine;
    /**
     * When set, onRecordStop notifies only this hook and skips both the recorder callback and
     * stopping the evaluators.
     */
    IAudioCallBack mInnerIAudioCallBack;
    /**
     * Called by onReconnect while a connect error is within the retry budget. Its boolean result
     * is not used.
     */
    IOnReconnect mInnerIOnReconnect;
    /**
     * Holds result text between a Zyb_Native result and its delayed delivery by postRespNative.
     * start sets it to an empty string, and any non-empty value makes later Zyb_Native results be
     * dropped.
     */
    private String mRespResult;

    /**
     * config must not be null, since setEngineUUID is called on it first. The success-ratio stat
     * is named Zyb_Mix and bound to the same config.
     */
    public EvaluateEngine(RequestConfig config) {
        VoiceState.getInstance().appendState("VOICE_STATUS", "25");
        mEngineUUID = Constant.getUUID();
        config.setEngineUUID(mEngineUUID);
        mRequestConfig = config;
        mRatioStat = new SucRatioStat("Zyb_Mix");
        mRatioStat.setRequestConfig(config);
        // The config's runtime type picks the callback and fills the matching typed config field.
        // The other typed field stays null.
        if (mRequestConfig instanceof EvaluateRequestConfig) {
            mEvaluateRequestConfig = (EvaluateRequestConfig) mRequestConfig;
            mRecognitionRequestConfig = null;      
            mEngineCallback = mEvaluateRequestConfig.evaluateCallback;
            mRecorderCallback = mEvaluateRequestConfig.evaluateCallback;
            VoiceState.getInstance().appendState("VOICE_STATUS", "25.1");
        } else if (mRequestConfig instanceof RecognitionRequestConfig) {
            mEvaluateRequestConfig = null;
            mRecognitionRequestConfig = (RecognitionRequestConfig) mRequestConfig;
            mEngineCallback = mRecognitionRequestConfig.recognitionCallback;
            mRecorderCallback = mRecognitionRequestConfig.recognitionCallback;
            VoiceState.getInstance().appendState("VOICE_STATUS", "25.2");
        } else {
            mEvaluateRequestConfig = null;
            mRecognitionRequestConfig = null;
            mEngineCallback = null;
            mRecorderCallback = null;
            VoiceState.getInstance().appendState("VOICE_STATUS", "25.3");
        }
    }

    /**
     * Records one failure. It converts the raw code through VoiceUtils.convertErrorCode, counts it
     * in the success-ratio stat, sends it to native or general exception statistics depending on
     * isNative, and prints a log line. Any exception raised while reporting goes to
     * ExceptionReporter, so reporting never throws to the caller.
     */
    private void errorStatis(final boolean isNative, final int errCode, final String errMsg) {
        try {
            final int convertCode = VoiceUtils.convertErrorCode(mRequestConfig, errCode);
            String msg = LogUtils.stringFormat("%s,errCode = %d,errMsg = %s", TAG, convertCode, errMsg);
            mRatioStat.onFailed(convertCode, msg);
            if (isNative) {
                StatistUtils.nativeExceptionStatis(mRequestConfig, "errCode = " + convertCode + ",errMsg = " + errMsg);
            } else {
                StatistUtils.onExceptionStatis(mRequestConfig, "errCode = " + convertCode + ",errMsg = " + errMsg, msg);
            }
            LogUtils.printLog("voice_engine_error", mRequestConfig,
                    msg, System.currentTimeMillis());
        } catch (Exception ex) {
            ExceptionReporter.report(ex);
        }
    }

    /**
     * Returns true only when a reconnect was requested. It needs a recorder, either
     * record-complete upload or a recorder still recording, and retryCount below maxRetryCount.
     * For example, with maxRetryCount 2 the first two connect errors raise retryCount to 1 and 2
     * and reconnect. The third returns false, and onError resets the count to 0 before reporting.
     */
    private boolean onReconnect() {
        if (mRequestConfig == null || mIAudioRecorder == null) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "42");
            return false;
        }

        VoiceState.getInstance().appendState("VOICE_STATUS", "42.1");
        // Reconnecting is tried only while audio can still be sent: either the whole recording is
        // uploaded after it completes, or the recorder is still producing data.
        boolean hasNotFormCache = (mRequestConfig.isRecordCompleteUpload() || mIAudioRecorder.isRecording());
        if (hasNotFormCache && (mRequestConfig.reqContext.retryCount < mRequestConfig.reqContext.maxRetryCount)) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "42.2");
            // The counter is raised before the hook is checked. With no mInnerIOnReconnect, a
            // retry is used up even though false is returned.
            mRequestConfig.reqContext.retryCount++;

            if (mInnerIOnReconnect != null) {
                mInnerIOnReconnect.onReconnect();

                if (mEngineCallback != null) {
                    mEngineCallback.onReconnect();
                }

                VoiceState.getInstance().appendState("VOICE_STATUS", "42.3");
                return true;
            }
        }

        VoiceState.getInstance().appendState("VOICE_STATUS", "42.4");
        return false;
    }

    /**
     * Error path for failures raised inside this engine, such as a recorder start failure or an
     * exception while handling a result. It clears isReady and reports on the main thread. Unlike
     * onError, it does not stop the recorder or the evaluators.
     */
    private void reportError(final boolean isNative, final int errCode, final String errMsg) {
        if (mRequestConfig == null || isEngineDestroyed) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "43");
            return;
        }

        VoiceUtils.checkRunOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    VoiceState.getInstance().appendState("VOICE_STATUS", "43.1");
                    isReady = false;

                    // Statistics are recorded only when there is a callback to receive the error,
                    // so with no engine callback nothing is counted.
                    if (mEngineCallback != null) {
                        errorStatis(isNative, errCode, "local onError() :" + errMsg);
                        mEngineCallback.onError(VoiceUtils.convertErrorCode(mRequestConfig, errCode), errMsg);
                    }

                    VoiceState.getInstance().appendState("VOICE_STATUS", "43.2");
                } catch (Throwable throwable) {
                    ExceptionReporter.report(throwable);
                    VoiceState.getInstance().appendState("VOICE_STATUS", "43.3");
                }
            }
        });

    }

    /**
     * Registers the listener that routes recorder events into this class's RecorderCallback
     * methods. start calls it after the evaluators are prepared, and it does nothing when no
     * recorder is set.
     */
    private void setOnRecordStatusListener() {
        if (mIAudioRecorder == null) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "29");
            return;
        }

        mIAudioRecorder.setOnRecordStatusListener(new OnRecordStatusListener() {
            @Override
            public void onStart(boolean success) {
                onRecordStart(success);
                VoiceState.getInstance().appendState("VOICE_STATUS", "29.1");
            }

            // Pause and resume events are not forwarded anywhere.
            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onRecording(int dataType, final byte[] data) {
                onRecordData(dataType, data);
                VoiceState.getInstance().appendState("VOICE_STATUS", "29.2");
            }

            @Override
            public void onVolume(int volume) {
                // Volume is dropped without a config. onRecordVolume also checks isStarted.
                if (mRequestConfig == null) {
                    VoiceState.getInstance().appendState("VOICE_STATUS", "29.3");
                    return;
                }
                onRecordVolume(volume);
                VoiceState.getInstance().appendState("VOICE_STATUS", "29.4");
            }

            @Override
            public void onStop() {
                VoiceState.getInstance().appendState("VOICE_STATUS", "29.5");
                onRecordStop();
            }

            @Override
            public void onError(int code, String error) {
                VoiceState.getInstance().appendState("VOICE_STATUS", "29.6");
                onRecordError(code, error);
            }
        });
    }

    /**
     * Converts the bytes to shorts with VoiceUtils.bytes2Shorts and passes them, with their count,
     * to the recorder as custom audio. The data is dropped when the recorder is missing or not
     * recording.
     */
    private void soundAudioFeed(byte[] data) {
        short[] shorts = VoiceUtils.bytes2Shorts(data);
        if (this.mIAudioRecorder != null && this.mIAudioRecorder.isRecording()) {
            this.mIAudioRecorder.soundFeedWithCustomAudio(shorts, shorts.length);
            VoiceState.getInstance().appendState("VOICE_STATUS", "36");
        }
    }

    /**
     * Delivers a held Zyb_Native result on the main thread. onResultV2 posts it; cancel, destroy
     * or a successful final Zyb_Cloud result removes it. It delivers only when a type 1 evaluator
     * exists and mRespResult is non-empty. It then marks that evaluator's status as 3 and clears
     * mRespResult, and in mix mode it cancels the type 0 evaluator.
     */
    Worker postRespNative = new Worker() {
        @Override
        public void work() {
            try {
                VoiceState.getInstance().appendState("VOICE_STATUS", "50");
                Evaluator evaluator = EvaluateEngine.this.getEvaluator(1);
                if (EvaluateEngine.this.mEngineCallback != null && !TextUtils.isEmpty(mRespResult) && evaluator != null) {
                    VoiceState.getInstance().appendState("VOICE_STATUS", "50.1");
                    EvaluateEngine.this.mEngineCallback.onResultV2(EvaluateEngine.this.mRespResult);
                    mRatioStat.onSuccessCallback();
                    evaluator.setValue(Evaluator.Type.EVALUATOR_STATUS, 3);
                    // Clearing the held text means a later run of this worker finds nothing to
                    // deliver.
                    mRespResult = null;
                    StatistUtils.engineControlStatis(mRequestConfig, true);
                    if (VoiceUtils.isZybMixMode(mRequestConfig)) {
                        VoiceState.getInstance().appendState("VOICE_STATUS", "50.2");
                        Evaluator evaluatorTemp = EvaluateEngine.this.getEvaluator(0);
                        if (evaluatorTemp != null) {
                            evaluatorTemp.cancel();
                            VoiceState.getInstance().appendState("VOICE_STATUS", "50.3");
                        }
                    }
                }
            } catch (Throwable throwable) {
                ExceptionReporter.report(throwable);
                // Failures here are reported as native errors with the fixed code 18 through
                // reportError.
                EvaluateEngine.this.reportError(true, 18, "EvaluateEngine," + throwable.getMessage());
                VoiceState.getInstance().appendState("VOICE_STATUS", "50.4");
            }
        }
    };

    /**
     * Starts the recorder only if one is set and not already recording, so calls from both start
     * and onReady do not restart it. A start exception is reported through reportError with code
     * 19, flagged native when the config is in native mode.
     */
    private void startIAudioRecorder() {
        if (mIAudioRecorder != null && !mIAudioRecorder.isRecording()) {
            try {
                VoiceState.getInstance().appendState("VOICE_STATUS", "28");
                mIAudioRecorder.start();
                VoiceState.getInstance().appendState("VOICE_STATUS", "28.1");
            } catch (Exception e) {
                ExceptionReporter.report(e);
                reportError(VoiceUtils.isZybNativeMode(mRequestConfig), 19,
                        "EvaluateEngine,AudioRecorder start error:" + e.getMessage());
                VoiceState.getInstance().appendState("VOICE_STATUS", "28.2");
            }
        }
    }

    /**
     * Abandons the session. It counts a cancel in the stat, cancels the recorder and each
     * evaluator, and removes any pending postRespNative so a held native result is not delivered.
     * With a reconnect engine attached, only that engine is cancelled.
     */
    @Override
    public void cancel() {
        if (mRequestConfig == null || isEngineDestroyed) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "31");
            return;
        }

        VoiceState.getInstance().appendState("VOICE_STATUS", "31.1");
        LogUtils.printLog("voice_engine_cancel", mRequestConfig,
                TAG, System.currentTimeMillis());
        mRatioStat.onCancel();
        this.isEngineStarted = false;

        if (mReConnEvaluateEngine != null) {
            mReConnEvaluateEngine.cancel();
            VoiceState.getInstance().appendState("VOICE_STATUS", "31.2");
        } else {
            if (this.mIAudioRecorder != null) {
                this.mIAudioRecorder.cancel();
                VoiceState.getInstance().appendState("VOICE_STATUS", "31.3");
            }

            for (Evaluator evaluator : mEvaluatorList) {
                evaluator.cancel();
            }

            VoiceState.getInstance().appendState("VOICE_STATUS", "31.4");

            TaskUtils.removePostedWork(postRespNative);
        }
    }

    /**
     * Unlike cancel and stop, this runs even when the engine is already destroyed. The destroyed
     * flag is set before delegating, so this engine also drops later callbacks. The recorder is
     * stopped rather than cancelled, and each evaluator is destroyed.
     */
    @Override
    public void destroy() {
        VoiceState.getInstance().appendState("VOICE_STATUS", "32");
        LogUtils.printLog("voice_engine_destroy", mRequestConfig,
                TAG, System.currentTimeMillis());
        mRatioStat.onDestroy();
        this.isEngineStarted = false;
        this.isEngineDestroyed = true;

        if (mReConnEvaluateEngine != null) {
            mReConnEvaluateEngine.destroy();
            VoiceState.getInstance().appendState("VOICE_STATUS", "32.1");
        } else {
            if (this.mIAudioRecorder != null) {
                this.mIAudioRecorder.stop();
                VoiceState.getInstance().appendState("VOICE_STATUS", "32.2");
            }

            for (Evaluator evaluator : mEvaluatorList) {
                evaluator.destroy();
            }

            VoiceState.getInstance().appendState("VOICE_STATUS", "32.3");
            TaskUtils.removePostedWork(postRespNative);
        }
    }

    /**
     * Takes externally supplied audio only after an evaluator is ready. Data type 0 goes straight
     * to ZybNativeEvaluator instances and is otherwise pushed into the recorder through
     * soundAudioFeed. Any other data type is fed to each evaluator.
     */
    @Override
    public void feed(int dataType, byte[] audio, int audioLen) {
        if (mRequestConfig == null || !isReady || isEngineDestroyed) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "35");
            return;
        }

        for (Evaluator evaluator : mEvaluatorList) {
            if (dataType == 0) {
                if (evaluator instanceof ZybNativeEvaluator) {
                    evaluator.feed(dataType, audio, audioLen);
                } else {
                    this.soundAudioFeed(audio);
                }
            } else {
                evaluator.feed(dataType, audio, audioLen);
            }
        }
    }

    /**
     * Linear search for the first evaluator whose EVALUATOR_TYPE value equals engineType. Returns
     * null when none matches, so callers must check the result.
     */
    public Evaluator getEvaluator(int engineType) {
        for (Evaluator evaluator : mEvaluatorList) {
            if (engineType == evaluator.getValue(Evaluator.Type.EVALUATOR_TYPE)) {
                VoiceState.getInstance().appendState("VOICE_STATUS", "46");
                return evaluator;
            }
        }

        VoiceState.getInstance().appendState("VOICE_STATUS", "46.1");
        return null;
    }

    public IAudioRecorder getIAudioRecorder() {
        return mIAudioRecorder;
    }

    /**
     * Replaces the evaluator list and tells the stat how many evaluators run. A null list keeps
     * the previous one. start reads the list, so it must be installed before start to take effect
     * there.
     */
    void install(List<Evaluator> evaluatorList) {
        if (evaluatorList != null) {
            mEvaluatorList = evaluatorList;
            mRatioStat.setEvaluatorNum(mEvaluatorList.size());
        }
    }

    @Override
    public boolean isStarted() {
        return isEngineStarted;
    }

    @Override
    public void onEnd(Evaluator evaluator, int err) {
        if (mRequestConfig == null) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "47");
            return;
        }

        LogUtils.printLog("voice_engine_end", mRequestConfig,
                TAG, System.currentTimeMillis());
        VoiceUtils.checkRunOnMainThread(new Runnable() {
            @Override
            public void run() {
                isReady = false;
                if (mEngineCallback != null) {
                    mEngineCallback.onEnd();
                    VoiceState.getInstance().appendState("VOICE_STATUS", "47.1");
                }
            }
        });
    }

    @Override
    public void onError(Evaluator evaluator, final int errCode, final String errMsg) {
        if (mRequestConfig == null || isEngineDestroyed) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "41");
            return;
        }

        VoiceUtils.checkRunOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // These two codes end the session quietly: stop runs and no error reaches the
                    // callback.
                    if (errCode == 195 || errCode == 5) {
                        stop();
                        VoiceState.getInstance().appendState("VOICE_STATUS", "41.1");
                        return;
                    }

                    Evaluator nativeEvaluator = getEvaluator(1);
                    Evaluator onLineEvaluator = getEvaluator(0);
                    if (nativeEvaluator != null && onLineEvaluator != null) {
                        VoiceState.getInstance().appendState("VOICE_STATUS", "41.2");
                        // Both statuses are read before acting. The evaluator that raised this
                        // error may be either of the two.
                        boolean nativeState = nativeEvaluator.getValue(Evaluator.Type.EVALUATOR_STATUS) == 4;
                        boolean onLineState = onLineEvaluator.getValue(Evaluator.Type.EVALUATOR_STATUS) == 4;
                        if (nativeState && onLineState) {
                            stop();
                            // A stored online error takes precedence over the current one. If
                            // mOnlineErrCode holds 7 and this error is 3, the callback gets the
                            // converted 7. The message falls back on its own when mOnlineErrMsg is
                            // empty.
                            int tmpErrCode = (mOnlineErrCode == 0) ? errCode : mOnlineErrCode;
                            String tmpErrMsg = (TextUtils.isEmpty(mOnlineErrMsg)) ? errMsg : mOnlineErrMsg;
                            errorStatis(false, tmpErrCode, "onError() :" + tmpErrMsg);

                            StatistUtils.nativeExceptionStatis(mRequestConfig,
                                    "errCode = " + VoiceUtils.convertErrorCode(mRequestConfig, errCode) + ",errMsg = " + errMsg);

                            if (mEngineCallback != null) {
                                mEngineCallback.onError(VoiceUtils.convertErrorCode(mRequestConfig, tmpErrCode), tmpErrMsg);
                            }

                            mRequestConfig.firstSendDataTime = 0;
                            // With isReady cleared, feed drops data until an evaluator reports
                            // ready again.
                            isReady = false;
                            VoiceState.getInstance().appendState("VOICE_STATUS", "41.3");
                            return;
                        }

                        VoiceState.getInstance().appendState("VOICE_STATUS", "41.4");
                        // Only the evaluator that raised the error is stopped; the other keeps
                        // running.
                        evaluator.stop();
                        if (onLineState) {
                            mOnlineErrCode = errCode;
                            mOnlineErrMsg = errMsg;
                        }

                        return;
                    }

                    if (onLineEvaluator != null) {
                        if (ZybOnlineEvaluator.isConnectError(errCode)) {
                            VoiceState.getInstance().appendState("VOICE_STATUS", "41.5");
                            if (EvaluateEngine.this.onReconnect()) {
                                VoiceState.getInstance().appendState("VOICE_STATUS", "41.6");
                                return;
                            }

                            // 重试过后的Error 返回用户
                            mRequestConfig.reqContext.retryCount = 0;
                        }
                    }

                    // Final path for a single evaluator, or for an online error past its retries:
                    // stop everything, then report. The native flag for statistics follows whether
                    // a type 1 evaluator exists, not which evaluator failed.
                    stop();
                    errorStatis(nativeEvaluator != null, errCode, "onError() :" + errMsg);
                    if (mEngineCallback != null) {
                        mEngineCallback.onError(VoiceUtils.convertErrorCode(mRequestConfig, errCode), errMsg);
                    }

                    isReady = false;
                    mRequestConfig.firstSendDataTime = 0;
                    VoiceState.getInstance().appendState("VOICE_STATUS", "41.7");
                } catch (Throwable throwable) {
                    ExceptionReporter.report(throwable);
                    VoiceState.getInstance().appendState("VOICE_STATUS", "41.8");
                }
            }
        });
    }

    @Override
    public void onReady(final Evaluator evaluator) {
        if (mRequestConfig == null || evaluator == null) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "40");
            return;
        }

        VoiceState.getInstance().appendState("VOICE_STATUS", "40.1");
        String logContent = LogUtils.stringFormat("%s,isReady = %s", TAG, isReady);
        LogUtils.printLog("voice_engine_ready", mRequestConfig, logContent, System.currentTimeMillis());
        VoiceUtils.checkRunOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    VoiceState.getInstance().appendState("VOICE_STATUS", "40.2");
                    evaluator.start();
                    if (!isReady) {
                        startIAudioRecorder();
                        if (mEngineCallback != null) {
                            mEngineCallback.onReady();
                        }
                    }
                    isReady = true;
                    VoiceState.getInstance().appendState("VOICE_STATUS", "40.3");
                } catch (Throwable throwable) {
                    ExceptionReporter.report(throwable);
                    VoiceState.getInstance().appendState("VOICE_STATUS", "40.4");
                }
            }
        });
    }

    @Override
    public void onRecordData(final int dataType, final byte[] audioData) {
        for (Evaluator evaluator : mEvaluatorList) {
            if (evaluator instanceof ZybNativeEvaluator) {// so 离线
                if (dataType == 0) {
                    evaluator.feed(dataType, audioData, audioData.length);
                }
            } else {
                if (dataType == 1) {
                    evaluator.feed(dataType, audioData, audioData.length);
                }
            }
        }

        VoiceUtils.checkRunOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mRecorderCallback != null) {
                    mRecorderCallback.onRecordData(dataType, audioData);
                    VoiceState.getInstance().appendState("VOICE_STATUS", "34");
                }
            }
        });
    }

    @Override
    public void onRecordError(final int errCode, final String errMsg) {
        if (mRequestConfig == null) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "39");
            return;
        }

        VoiceUtils.checkRunOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mRecorderCallback != null) {
                    mRecorderCallback.onRecordError(VoiceUtils.convertErrorCode(mRequestConfig, errCode), errMsg);
                    VoiceState.getInstance().appendState("VOICE_STATUS", "39.1");
                }
            }
        });
    }

    @Override
    public void onRecordStart(final boolean success) {
        VoiceUtils.checkRunOnMainThread(new Runnable() {
            @Override
            public void run() {
                VoiceState.getInstance().appendState("VOICE_STATUS", "33");
                if (mRecorderCallback != null) {
                    mRecorderCallback.onRecordStart(success);
                    VoiceState.getInstance().appendState("VOICE_STATUS", "33.1");
                }
            }
        });
    }

    @Override
    public void onRecordStop() {
        if (mRequestConfig == null || mIAudioRecorder == null) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "38");
            return;
        }

        VoiceUtils.checkRunOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mInnerIAudioCallBack != null) {
                    mInnerIAudioCallBack.onStop();
                    VoiceState.getInstance().appendState("VOICE_STATUS", "38.1");
                } else {
                    if (mRecorderCallback != null) {
                        mRecorderCallback.onRecordStop();
                        VoiceState.getInstance().appendState("VOICE_STATUS", "38.2");
                    }

                    // This check runs when the runnable executes, not when the stop event arrived.
                    if (!mIAudioRecorder.isRecording()) {
                        for (Evaluator evaluator : mEvaluatorList) {
                            evaluator.stop();
                        }

                        VoiceState.getInstance().appendState("VOICE_STATUS", "38.3");
                    }
                }
            }
        });
    }

    @Override
    public void onRecordVolume(final int volume) {
        VoiceUtils.checkRunOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mRecorderCallback != null && isStarted()) {
                    mRecorderCallback.onRecordVolume(volume);
                    VoiceState.getInstance().appendState("VOICE_STATUS", "37");
                }
            }
        });
    }

    @Override
    public void onResult(Evaluator evaluator, final EvaluateResponse response) {
        if (mRequestConfig == null || isEngineDestroyed) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "44");
            return;
        }

        VoiceUtils.checkRunOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if ("Zyb_Cloud".equals(response.resultSource)) {
                        VoiceState.getInstance().appendState("VOICE_STATUS", "44.1");
                        if (VoiceUtils.isSuccessResponse(response.status)) {
                            VoiceState.getInstance().appendState("VOICE_STATUS", "44.2");
                            if (response.result.isFinal || response.is_final == 1)         // 有完整句子返回，才算成功
                            {
                                mRatioStat.onSuccess();
                                mRatioStat.onSuccessCallback();
                                VoiceState.getInstance().appendState("VOICE_STATUS", "44.3");
                            }

                            if (mEngineCallback != null) {
                                mEngineCallback.onResult(response);
                                VoiceState.getInstance().appendState("VOICE_STATUS", "44.4");
                            }
                        } else {
                            VoiceState.getInstance().appendState("VOICE_STATUS", "44.5");
                            if (mRequestConfig.zybRequestConfig.isUseWebSocket()) {
                                return;
                            }

                            errorStatis(false, response.status, "onResult() :" + response.resultOrigin);
                            if (mEngineCallback != null) {
                                mEngineCallback.onError(VoiceUtils.convertErrorCode(mRequestConfig, response.status), response.resultOrigin);
                            }

                            VoiceState.getInstance().appendState("VOICE_STATUS", "44.6");
                        }
                    }
                } catch (Throwable throwable) {
                    ExceptionReporter.report(throwable);
                    reportError(false, 18, "EvaluateEngine,onResult:" + throwable.getMessage());
                    VoiceState.getInstance().appendState("VOICE_STATUS", "44.7");
                }
            }
        });
    }

    @Override
    public void onResultV2(Evaluator evaluator, final EvaluateResponse response, final String result) {
        if (mRequestConfig == null || isEngineDestroyed) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "45");
            return;
        }

        VoiceUtils.checkRunOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Outside online mode, non-final results pass through only from
                    // ZybNativeEvaluator. In online mode they fall through and are handled like
                    // final ones below.
                    if (!response.isFinalV2 && !VoiceUtils.isZybOnlineMode(mRequestConfig)) {
                        if (evaluator instanceof ZybNativeEvaluator) {
                            if (mEngineCallback != null) {
                                mEngineCallback.onResultV2(result);
                            }
                        }

                        VoiceState.getInstance().appendState("VOICE_STATUS", "45.1");
                        return;
                    }

                    if ("Zyb_Cloud".equals(response.resultSource)) {
                        VoiceState.getInstance().appendState("VOICE_STATUS", "45.2");
                        if (VoiceUtils.isSuccessResponse(response.status)) {
                            VoiceState.getInstance().appendState("VOICE_STATUS", "45.3");
                            if (response.isFinalV2) {
                                // A final cloud success withdraws any held native delivery before
                                // it fires.
                                TaskUtils.removePostedWork(postRespNative);

                                mRatioStat.onSuccess();
                                mRatioStat.onSuccessCallback();
                            }

                            // Storing even a partial cloud result makes later Zyb_Native results
                            // be dropped at the empty check below.
                            mRespResult = result;
                            if (mEngineCallback != null) {
                                mEngineCallback.onResultV2(result);
                            }

                            StatistUtils.engineControlStatis(mRequestConfig, false);
                            VoiceState.getInstance().appendState("VOICE_STATUS", "45.4");
                        } else {
                            VoiceState.getInstance().appendState("VOICE_STATUS", "45.5");
                            if (!mRequestConfig.zybRequestConfig.isUseWebSocket()) {
                                errorStatis(false, response.status, "onResult() :" + response.resultOrigin);
                                if (mEngineCallback != null) {
                                    mEngineCallback.onError(VoiceUtils.convertErrorCode(mRequestConfig, response.status), response.resultOrigin);
                                }

                                VoiceState.getInstance().appendState("VOICE_STATUS", "45.6");
                            }
                        }

                        // This runs after both success and failure, so any cloud answer cancels
                        // the type 1 evaluator in mix mode.
                        if (VoiceUtils.isZybMixMode(mRequestConfig)) {
                            VoiceState.getInstance().appendState("VOICE_STATUS", "45.7");
                            Evaluator nativeEvaluator = getEvaluator(1);
                            if (nativeEvaluator != null) {
                                nativeEvaluator.cancel();
                                VoiceState.getInstance().appendState("VOICE_STATUS", "45.8");
                            }
                        }
                    } else if ("Zyb_Native".equals(response.resultSource)) {
                        // A non-empty value means a cloud result or an earlier native result
                        // already took the slot.
                        if (!TextUtils.isEmpty(mRespResult)) {
                            VoiceState.getInstance().appendState("VOICE_STATUS", "45.9");
                            return;
                        }

                        mRespResult = result;
                        // Success is counted when the native result arrives. onSuccessCallback is
                        // counted only if postRespNative delivers it.
                        mRatioStat.onSuccess();
                        if (VoiceUtils.isZybMixMode(mRequestConfig)) {
                            TaskUtils.postOnMain(postRespNative, mRequestConfig.zybRequestConfig.nativeResultWaitTime);
                        } else {
                            TaskUtils.postOnMain(postRespNative, 0);
                        }

                        VoiceState.getInstance().appendState("VOICE_STATUS", "45.10");
                    }
                } catch (Throwable throwable) {
                    ExceptionReporter.report(throwable);
                    reportError(false, 18, "EvaluateEngine,onResult:" + throwable.getMessage());
                    VoiceState.getInstance().appendState("VOICE_STATUS", "45.11");
                }
            }
        });
    }

    @Override
    public void pause() {
        if (this.mIAudioRecorder != null) {
            this.mIAudioRecorder.pause();
            VoiceState.getInstance().appendState("VOICE_STATUS", "48");
        }
    }

    @Override
    public void resume() {
        if (this.mIAudioRecorder != null) {
            this.mIAudioRecorder.resume();
            VoiceState.getInstance().appendState("VOICE_STATUS", "49");
        }
    }

    /**
     * Clearing isReady means the next start waits for the evaluators to report onReady again
     * before the new recorder starts.
     */
    public void setIAudioRecorder(IAudioRecorder iAudioRecorder) {
        this.isReady = false;
        this.mIAudioRecorder = iAudioRecorder;
        VoiceState.getInstance().appendState("VOICE_STATUS", "26");
    }

    void setOnReconnectEvaluateEngine(EvaluateEngine evaluateEngine) {
        mReConnEvaluateEngine = evaluateEngine;
    }

    void setReconnect(EvaluateEngine.IOnReconnect onReconnect) {
        mInnerIOnReconnect = onReconnect;
    }

    void setRecorderStatus(IAudioCallBack iAudioCallBack) {
        mInnerIAudioCallBack = iAudioCallBack;
    }

    @Override
    public void start() throws IOException {
        VoiceState.getInstance().appendState("VOICE_STATUS", "27");
        if (mRequestConfig == null) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "27.1");
            return;
        }

        String logContent = LogUtils.stringFormat("%s,isReady = %s,EvaluatorList size = %d", TAG, isReady, mEvaluatorList.size());
        LogUtils.printLog("voice_engine_start", mRequestConfig, logContent, System.currentTimeMillis());
        mOnlineErrCode = 0;
        mOnlineErrMsg = "";
        // An empty string, not null, is what the empty checks in onResultV2 and postRespNative
        // treat as free.
        mRespResult = "";

        if (mReConnEvaluateEngine != null) {
            mReConnEvaluateEngine.start();
            VoiceState.getInstance().appendState("VOICE_STATUS", "27.2");
        } else {
            this.isEngineStarted = true;
            // Clearing the destroyed flag here is what lets a destroyed engine be used again.
            this.isEngineDestroyed = false;

            mRatioStat.onStart();

            if (mIAudioRecorder != null) {
                if (mEvaluatorList.size() == 0) {
                    startIAudioRecorder();
                } else {
                    if (isReady) {
                        for (Evaluator evaluator : mEvaluatorList) {
                            evaluator.start();
                        }

                        startIAudioRecorder();
                    } else if (!isReady) {
                        for (Evaluator evaluator : mEvaluatorList) {
                            evaluator.setCallback(this);
                        }
                    }
                }

                setOnRecordStatusListener();
            } else {
                for (Evaluator evaluator : mEvaluatorList) {
                    evaluator.start();
                }
            }

            VoiceState.getInstance().appendState("VOICE_STATUS", "27.3");
        }
    }

    @Override
    public void stop() {
        if (mRequestConfig == null || isEngineDestroyed) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "30");
            return;
        }

        LogUtils.printLog("voice_engine_stop", mRequestConfig,
                TAG, System.currentTimeMillis());
        this.isEngineStarted = false;

        if (mReConnEvaluateEngine != null) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "30.1");
            mReConnEvaluateEngine.stop();
        } else {
            if (this.mIAudioRecorder != null && this.mIAudioRecorder.isRecording()) {
                this.mIAudioRecorder.stop();
                VoiceState.getInstance().appendState("VOICE_STATUS", "30.2");
            } else {
                // A paused microphone recorder reports not recording but still holds the device.
                if (this.mIAudioRecorder instanceof Pcm2Mp3Recorder || this.mIAudioRecorder instanceof CustomAudioRecorder) {
                    this.mIAudioRecorder.stop();
                }
                for (Evaluator evaluator : mEvaluatorList) {
                    evaluator.stop();
                }

                VoiceState.getInstance().appendState("VOICE_STATUS", "30.3");
            }
        }
    }

    /**
     * Replaces the normal handling in onRecordStop when set through setRecorderStatus.
     */
    interface IAudioCallBack {
        void onStop();
    }

    /**
     * Asked to reconnect by onReconnect, which ignores its return value.
     */
    interface IOnReconnect {
        boolean onReconnect();
    }
}
