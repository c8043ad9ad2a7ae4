/*
 * Holds one request's settings and running state. The nested record, cloud and retry objects are
 * created with it, and checkParams treats the request as unusable if any of them or the context is
 * null. UploadUtil reads these fields to build the params frame, VoiceUtils reads the two run
 * flags to pick mix, native or online mode, and the time fields feed the duration statistic.
 */
package com.dradenor.voice.v1.evaluate.news.config;

import android.content.Context;

import com.dradenor.voice.audio_source.recorder.IAudioRecorder;
import com.dradenor.voice.v1.evaluate.news.config.audio.RecordConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings and running state of one evaluation or recognition request.
 */
public class RequestConfig {
    public Context context;
    public boolean logEnable;
    public RecordConfig recordConfig = new RecordConfig();
    public ZybRequestConfig zybRequestConfig = new ZybRequestConfig();
    public ReqContext reqContext = new ReqContext();
    public Map<String, String> errorInfoMap = new HashMap<>();

    /**
     * Both flags true means mix mode, only this one online mode, and only runZybNativeEvaluator
     * native mode; when both are false, none of VoiceUtils' mode checks match.
     */
    public boolean runZybEvaluator;
    public boolean runZybNativeEvaluator;
    public boolean isEvaluateRecord;
    /**
     * Chooses "cn" or "en" for the params "language" and for the /gop path of the evaluate URL.
     */
    public boolean isChinese;
    /**
     * Sent as "score_type" in evaluation params.
     */
    public int mScoreType;
    /**
     * Sent as "real_time": 1 when true, 0 when false.
     */
    public boolean realTimeMode;
    public volatile boolean isMemoryCacheVoice = true;
    public long firstSendDataTime;
    public long sendDataSize;
    public String requestInfo;
    public String from;

    /**
     * Sent as "engine_id" and printed in the log and statistics lines for this request.
     */
    private String engineUUID;
    private int operationType;
    private boolean recordCompleteUpload;
    private IAudioRecorder audioRecorder;
    public long recordStartTime;
    public long recordStopTime;
    /**
     * evaluateDurationStatis logs receiveResultTime minus startEvalRecTime, e.g. 5300 - 2000 =
     * 3300ms.
     */
    public long startEvalRecTime;
    public long receiveResultTime;
    public long sendEOSTime;

    public RequestConfig(Context context) {
        this.context = context;
    }

    public String getEngineUUID() {
        return engineUUID;
    }

    public void setEngineUUID(String engineUUID) {
        this.engineUUID = engineUUID;
    }

    /**
     * 0 evaluates speech against a reference text, 1 recognizes it.
     */
    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public boolean isRecordCompleteUpload() {
        return recordCompleteUpload;
    }

    public void setRecordCompleteUpload(boolean recordCompleteUpload) {
        this.recordCompleteUpload = recordCompleteUpload;
    }

    public IAudioRecorder getAudioRecorder() {
        return audioRecorder;
    }

    public void setEvaluateRecord(boolean evaluateRecord) {
        this.isEvaluateRecord = evaluateRecord;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setScoreType(int scoreType) {
        this.mScoreType = scoreType;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setRealTimeMode(boolean realTimeMode) {
        this.realTimeMode = realTimeMode;
    }

    public void setMemoryCacheVoice(boolean memoryCacheVoice) {
        this.isMemoryCacheVoice = memoryCacheVoice;
    }

    public void setRecordStartTime(long time) {
        this.recordStartTime = time;
    }

    public void setRecordStopTime(long time) {
        this.recordStopTime = time;
    }

    public void setStartEvalRecTime(long time) {
        this.startEvalRecTime = time;
    }

    public void setReceiveResultTime(long time) {
        this.receiveResultTime = time;
    }

    public void setSendEOSTime(long time) {
        this.sendEOSTime = time;
    }
}
