/*
 * Cloud evaluator that sends audio through an UploadTask and turns raw server messages into
 * EvaluateResponse objects for an EvaluatorCallback. The expected order is applyConfig (stores
 * configs, builds the task), then setCallback (wires task events and starts the task), then start
 * (sends the connect message), then feed calls that post audio buffers, and finally stop, cancel
 * or destroy. mReqRespStatus tracks progress as 1 after configuration, 2 while running or after a
 * successful partial result, 3 after a successful final result and 4 after a failure; getValue
 * exposes it. Connection errors may trigger bounded retries counted on the request context, and a
 * SucRatioStat records starts, successes, failures, cancels and destroys.
 */
package com.dradenor.voice.v1.evaluate.news;

import android.os.Handler;
import android.os.Message;

import com.baidu.homework.common.net.core.http.GsonBuilderFactory;
import com.baidu.homework.common.utils.NetUtils;
import com.google.gson.Gson;
import com.dradenor.base.ExceptionReporter;
import com.dradenor.voice.util.VoiceState;
import com.dradenor.voice.v1.evaluate.model_net.ConverterUtils;
import com.dradenor.voice.v1.evaluate.model_net.EvaluateResult;
import com.dradenor.voice.v1.evaluate.model_net.Hypotheses;
import com.dradenor.voice.v1.evaluate.news.config.GlobalConfig;
import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;
import com.dradenor.voice.v1.evaluate.news.inter.Evaluator;
import com.dradenor.voice.v1.evaluate.news.inter.EvaluatorCallback;
import com.dradenor.voice.v1.evaluate.upload.IUploadResultCallBack;
import com.dradenor.voice.v1.evaluate.upload.UploadResultData;
import com.dradenor.voice.v1.evaluate.upload.UploadTask;
import com.dradenor.voice.v1.evaluate.utils.LogUtils;
import com.dradenor.voice.v1.evaluate.utils.StatistUtils;
import com.dradenor.voice.v1.evaluate.utils.SucRatioStat;
import com.dradenor.voice.v1.evaluate.utils.VoiceUtils;

import org.json.JSONObject;

public class ZybOnlineEvaluator implements Evaluator {
    protected static final String TAG = "ZybOnlineEvaluator";

    protected EvaluatorCallback mEvaluatorCallback;
    protected GlobalConfig mGlobalConfig;
    protected RequestConfig mRequestConfig;
    protected Gson mGson;
    protected UploadTask mUploadTask;
    protected int errorCode;
    protected String errorMsg = "";
    /**
     * Set by start and cleared by stop, cancel and destroy; onReconnect reads it to allow retries
     * only while a session is running, unless the upload is complete.
     */
    protected volatile boolean isStart;
    /**
     * Written from callback paths and read through getValue, so it is volatile like isStart.
     */
    protected volatile int mReqRespStatus;

    protected final SucRatioStat mRatioStat = new SucRatioStat("Zyb_Cloud");

    public ZybOnlineEvaluator() {
        mGson = GsonBuilderFactory.createBuilder();
    }

    /**
     * Failed responses are counted in the success-ratio stat only outside WebSocket mode; every
     * response, failed or not, is still passed to the callback.
     */
    private void notifyResponse(EvaluatorCallback callback, EvaluateResponse response) {
        // 失败结果在非 WebSocket 模式下计入失败统计
        if (!VoiceUtils.isSuccessResponse(response.status) && !mRequestConfig.zybRequestConfig.isUseWebSocket()) {
            mRatioStat.onFailed(response.status, "" + response.resultOrigin);
        }
        callback.onResult(this, response);
    }

    @Override
    public void applyConfig(GlobalConfig globalConfig, RequestConfig requestConfig) {
        mGlobalConfig = globalConfig;
        mRequestConfig = requestConfig;
        mUploadTask = new UploadTask(mRequestConfig);
        mReqRespStatus = 1;
        mRatioStat.setRequestConfig(requestConfig);
    }

    @Override
    public void start() {
        VoiceState.getInstance().appendState("VOICE_STATUS","12");
        // Ignores a repeated start and any start before applyConfig has built the task and stored
        // the config.
        if(isStart || mUploadTask == null || mRequestConfig == null){
            VoiceState.getInstance().appendState("VOICE_STATUS","12.1");
            return;
        }
        mRequestConfig.setStartEvalRecTime(System.currentTimeMillis());
        // 清除传输数据统计
        mRequestConfig.sendDataSize = 0;
        mRequestConfig.errorInfoMap.clear();
        String msg = LogUtils.stringFormat(
                "%s,UploadTask.isQuit = %s",
                TAG, mUploadTask.isQuit());
        LogUtils.printLog("voice_evaluate_start", mRequestConfig, msg, System.currentTimeMillis());
        isStart = true;
        errorCode = 0;
        errorMsg = "";
        mReqRespStatus = 2;
        // When the task thread has already quit, this branch only rebuilds and starts a new task
        // through setCallback with the stored callback, which also sets mReqRespStatus back to 1;
        // no connect message is sent here.
        if (mUploadTask.isQuit()) {
            setCallback(mEvaluatorCallback);
            VoiceState.getInstance().appendState("VOICE_STATUS","12.2");
        }else {
            // 仅首次连接时统计开始，重试不重复计数
            if(mRequestConfig.reqContext.retryCount == 0){
                mRatioStat.onStart();
            }
            mUploadTask.sendConnectMsg();
            VoiceState.getInstance().appendState("VOICE_STATUS","12.3");
        }
    }

    @Override
    public void stop() {
        if(mRequestConfig == null || mUploadTask == null){
            VoiceState.getInstance().appendState("VOICE_STATUS","14");
            return;
        }
        LogUtils.printLog("voice_evaluate_stop", mRequestConfig, TAG, System.currentTimeMillis());
        isStart = false;
        // Only signals the end of audio; results and errors can still arrive through the callback
        // afterwards.
        mUploadTask.sendEndMsg();
    }

    @Override
    public void cancel() {
        if(mUploadTask == null){
            VoiceState.getInstance().appendState("VOICE_STATUS","15");
            return;
        }
        isStart = false;
        mRatioStat.onCancel();
        LogUtils.printLog("voice_evaluate_cancel", mRequestConfig, TAG, System.currentTimeMillis());
        mUploadTask.cancel();
    }

    @Override
    public void destroy() {
        if(mUploadTask == null){
            VoiceState.getInstance().appendState("VOICE_STATUS","16");
            return;
        }
        isStart = false;
        mRatioStat.onDestroy();
        LogUtils.printLog("voice_evaluate_destroy", mRequestConfig, TAG, System.currentTimeMillis());
        mUploadTask.destroyVoice();
    }

    @Override
    public void feed(int length, byte[] data, int rate) {
        if(mUploadTask == null){
            VoiceState.getInstance().appendState("VOICE_STATUS","13");
            return;
        }
        // Each early return drops the buffer and leaves only a status marker: no task, empty
        // length, no handler yet, or a task that has quit.
        if(length == 0){
            VoiceState.getInstance().appendState("VOICE_STATUS","13.1");
            return;
        }
        Handler handle = mUploadTask.getHandler();
        if(handle == null){
            VoiceState.getInstance().appendState("VOICE_STATUS","13.2");
            return;
        }
        if (mUploadTask.isQuit()) {
            VoiceState.getInstance().appendState("VOICE_STATUS","13.3");
            return;
        }
        // The data array is posted as message 1 to the task's handler, so upload work runs on the
        // task's own thread.
        Message msg = handle.obtainMessage(1);
        msg.obj = data;
        handle.sendMessage(msg);
    }

    @Override
    public int getValue(Evaluator.Type type, Object... args) {
        // For EVALUATOR_STATUS, an EvaluatorInnerObj passed as the first argument receives the
        // last error code and message, and the return value is mReqRespStatus; other types return
        // 0.
        if (type == Type.EVALUATOR_TYPE) {
            VoiceState.getInstance().appendState("VOICE_STATUS","17");
            return 0;
        } else if (type == Type.EVALUATOR_STATUS) {
            if (args != null && args.length > 0) {
                if (args[0] instanceof EvaluatorInnerObj) {
                    EvaluatorInnerObj obj = (EvaluatorInnerObj) args[0];
                    obj.errorCode = errorCode;
                    obj.errorMsg = errorMsg;
                }
            }
            VoiceState.getInstance().appendState("VOICE_STATUS","17.1");
            return mReqRespStatus;
        } else {
            return 0;
        }
    }

    @Override
    public int setValue(Evaluator.Type type, Object obj) {
        return 0;
    }

    @Override
    public void setCallback(final EvaluatorCallback callback) {
        if (mRequestConfig == null || mGson == null) {
            return ;
        }
        // 重新建立一个子线程
        if (mUploadTask.isQuit()) {
            mUploadTask = new UploadTask(mRequestConfig);
        }
        mReqRespStatus = 1;
        mEvaluatorCallback = callback;
        // Only the ready, data, end and error events reach the caller; the connection lifecycle
        // and send events are ignored.
        mUploadTask.setDataCallback(new IUploadResultCallBack() {
            @Override
            public void onReady(int code, String msg) {
                callback.onReady(ZybOnlineEvaluator.this);
            }

            @Override
            public void onReceiveData(UploadResultData data) {
                onResultData(data, callback);
            }

            @Override
            public void onEnd(int code, String msg) {
                callback.onEnd(ZybOnlineEvaluator.this, code);
            }

            @Override
            public void onError(int errorID, String msg) {
                onErrorData(errorID, msg, callback);
            }

            @Override
            public void onConnecting() {
            }

            @Override
            public void onOpen() {
            }

            @Override
            public void onClosing(int code, String reason) {
            }

            @Override
            public void onClosed(int code, String reason) {
            }

            @Override
            public void onSendData() {
            }
        });
        // The task is started only when it is not already alive, so calling setCallback again
        // reuses a running task.
        if (!mUploadTask.isAlive()) {
            mUploadTask.start();
        }
    }

    protected void onResultData(UploadResultData data, EvaluatorCallback callback) {
        try {
            VoiceState.getInstance().appendState("VOICE_STATUS","11");
            boolean isFinal = true;
            EvaluateResponse evaluateResponse = new EvaluateResponse();
            evaluateResponse.resultOrigin = data.rawMsg;
            evaluateResponse.resultSource = "Zyb_Cloud";
            int operationType = mRequestConfig.getOperationType();
            // Operation type 0 has two message shapes: streaming EvaluateResult messages over
            // WebSocket, or a single Hypotheses body otherwise.
            if (operationType == 0) {
                VoiceState.getInstance().appendState("VOICE_STATUS","11.1");
                if (mRequestConfig.zybRequestConfig.isUseWebSocket()) {
                    EvaluateResult evaluateResult = mGson.fromJson(data.rawMsg, EvaluateResult.class);
                    isFinal = evaluateResult.getResult().isFinalX();
                    // 非实时模式下成功的中间结果不回调
                    if (isFinal || mRequestConfig.realTimeMode || evaluateResult.getStatus() != 0) {
                        ConverterUtils.covert(mGson, evaluateResult, evaluateResponse);
                        notifyResponse(callback, evaluateResponse);
                        setReqRespStatus(evaluateResponse, isFinal);
                    }
                } else {
                    // The non-WebSocket reply is a single complete response, so it is always
                    // marked final.
                    Hypotheses hypotheses = mGson.fromJson(data.rawMsg, Hypotheses.class);
                    evaluateResponse.status = hypotheses.getStatus();
                    evaluateResponse.result.isFinal = true;
                    ConverterUtils.addHypotheses(evaluateResponse, hypotheses);
                    notifyResponse(callback, evaluateResponse);
                    setReqRespStatus(evaluateResponse, true);
                }
            } else {
                VoiceState.getInstance().appendState("VOICE_STATUS","11.2");
                // Other operation types are read as generic JSON: a missing "status" or "is_final"
                // becomes 0, and the response is always forwarded.
                JSONObject resultJson = new JSONObject(data.rawMsg);
                evaluateResponse.status = resultJson.optInt("status", 0);
                evaluateResponse.is_final = resultJson.optInt("is_final", 0);
                notifyResponse(callback, evaluateResponse);
                // For non-zero operation types the status follows the response status and finality.
                // 是否流式结果
                if (mRequestConfig.zybRequestConfig.isUseWebSocket() && mRequestConfig.realTimeMode) {
                    JSONObject res = resultJson.optJSONObject("result");
                    if (res != null) {
                        isFinal = res.optBoolean("final");
                    }
                }
                setReqRespStatus(evaluateResponse, isFinal);
            }
            resultNlog(data, isFinal, evaluateResponse);
            // Completion bookkeeping happens only once, on a successful final result: timing,
            // success stat, duration stat, and resetting the retry count and retry timer.
            if (isFinal && VoiceUtils.isSuccessResponse(evaluateResponse.status)) {
                // 收到最后一包结果，清空重试次数
                mRequestConfig.setReceiveResultTime(System.currentTimeMillis());
                LogUtils.printLog("voice_evaluate_result", mRequestConfig, TAG, System.currentTimeMillis());
                mRatioStat.onSuccess();
                // 语音测评转写总时长
                StatistUtils.evaluateDurationStatis(mRequestConfig);
                mRequestConfig.reqContext.retryCount = 0;
                // 清空重试倒计时
                mRequestConfig.firstSendDataTime = 0;
                VoiceState.getInstance().appendState("VOICE_STATUS","11.3");
            }
        } catch (Exception e) {
            ExceptionReporter.report(e);
            onErrorData(17, TAG + "," + e.getMessage(), callback);
            VoiceState.getInstance().appendState("VOICE_STATUS","11.4");
        }
    }

    protected void setReqRespStatus(EvaluateResponse response, boolean isFinal) {
        if (response == null) {
            return;
        }
        // Example: status success with isFinal false gives 2, with isFinal true gives 3; any
        // non-success status gives 4 whatever isFinal is.
        if (VoiceUtils.isSuccessResponse(response.status)) {
            if (isFinal) {
                mReqRespStatus = 3;
            } else {
                mReqRespStatus = 2;
            }
        } else {
            mReqRespStatus = 4;
        }
    }

    protected void resultNlog(UploadResultData data, boolean isFinal, EvaluateResponse evaluateResponse) {
        if (mRequestConfig == null || data == null) {
            return;
        }
        // A final failure records nothing here; only successful final results and partial results
        // are logged.
        if (isFinal) {
             if(VoiceUtils.isSuccessResponse(evaluateResponse.status)) {
                 StatistUtils.engineEndStatis(mRequestConfig, data.rawMsg);
             }
        } else {
            StatistUtils.onStreamResultStatis(mRequestConfig, data.rawMsg);
        }
    }

    protected void onErrorData(int errorId, String errorMsg, EvaluatorCallback callback) {
        VoiceState.getInstance().appendState("VOICE_STATUS","10");
        // When a connect error leads to a scheduled retry, the caller is not told and the status
        // and error fields stay unchanged.
        if (ZybOnlineEvaluator.isConnectError(errorId) && onReconnect()) {
            VoiceState.getInstance().appendState("VOICE_STATUS","10.1");
            return;
        }
        mReqRespStatus = 4;
        this.errorCode = errorId;
        this.errorMsg = errorMsg;
        // 测评错误统计
        mRatioStat.onFailed(getReportErrorCode(errorId), errorMsg);
        callback.onError(this, errorId, errorMsg);
        VoiceState.getInstance().appendState("VOICE_STATUS","10.2");
    }

    /**
     * 语音转写错误码重连配置
     */
    public static boolean isConnectError(int errorId) {
        // Only these ids lead to a reconnect attempt in onErrorData; all others are reported at
        // once.
        if (errorId == 100 ||
                errorId == 101 ||
                errorId == 105 ||
                errorId == 106 ||
                errorId == 107 ||
                errorId == 108 ||
                errorId == 12 ||
                errorId == 13 ||
                errorId == 16) {
            return true;
        }
        return false;
    }

    protected boolean onReconnect() {
        if (mRequestConfig == null || mUploadTask == null) {
            VoiceState.getInstance().appendState("VOICE_STATUS","18");
            return false;
        }
        // 完整上传可随时重试，否则只能在isStart的时候重试
        boolean isStartCan = mRequestConfig.isRecordCompleteUpload() || isStart;
        // 网络已连通 && 允许重试 && 存在重试次数 && 有重试数据
        if (NetUtils.isNetworkConnected() && isStartCan &&
                mRequestConfig.reqContext.retryCount < mRequestConfig.reqContext.maxRetryCount &&
                mRequestConfig.isMemoryCacheVoice) {
            mRequestConfig.reqContext.retryCount++;
            mUploadTask.sendRetryUploadMsg();
            VoiceState.getInstance().appendState("VOICE_STATUS","18.1");
            return true;
        }
        return false;
    }

    /**
     * The identity mapping here; protected so subclasses can translate ids for stats.
     */
    protected int getReportErrorCode(int errorId) {
        return errorId;
    }
}
