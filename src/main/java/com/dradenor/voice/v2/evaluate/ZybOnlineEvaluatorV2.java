package com.dradenor.voice.v2.evaluate;

import com.dradenor.base.ExceptionReporter;
import com.dradenor.voice.v1.evaluate.news.EvaluateResponse;
import com.dradenor.voice.v1.evaluate.news.ZybOnlineEvaluator;
import com.dradenor.voice.v1.evaluate.news.inter.EvaluatorCallback;
import com.dradenor.voice.v1.evaluate.upload.UploadResultData;
import com.dradenor.voice.v1.evaluate.utils.LogUtils;
import com.dradenor.voice.v1.evaluate.utils.StatistUtils;
import com.dradenor.voice.v1.evaluate.utils.VoiceUtils;

import org.json.JSONObject;

/**
 * Cloud evaluator of the V2 protocol: frames carry is_final (0 while going, also the heartbeat), and
 * each frame with a result, a failure or the end goes to the engine through onResultV2 as raw JSON.
 */
public class ZybOnlineEvaluatorV2 extends ZybOnlineEvaluator {

    @Override
    protected void onResultData(UploadResultData data, EvaluatorCallback callback) {
        try {
            JSONObject json = new JSONObject(data.rawMsg);
            EvaluateResponse response = new EvaluateResponse();
            response.resultOrigin = data.rawMsg;
            response.resultSource = "Zyb_Cloud";
            response.status = json.optInt("status", 0);
            response.is_final = json.optInt("is_final", 0);
            response.isFinalV2 = response.is_final == 1;
            response.result.isFinal = response.isFinalV2;
            boolean success = VoiceUtils.isSuccessResponse(response.status);
            if (!response.isFinalV2 && success && !json.has("result")) {
                return;
            }
            setReqRespStatus(response, response.isFinalV2);
            if (!success) {
                mRatioStat.onFailed(response.status, data.rawMsg);
            }
            callback.onResultV2(this, response, data.rawMsg);
            resultNlog(data, response.isFinalV2, response);
            if (response.isFinalV2 && success) {
                mRequestConfig.setReceiveResultTime(System.currentTimeMillis());
                LogUtils.printLog("voice_evaluate_result", mRequestConfig, TAG, System.currentTimeMillis());
                mRatioStat.onSuccess();
                StatistUtils.evaluateDurationStatis(mRequestConfig);
                mRequestConfig.reqContext.retryCount = 0;
                mRequestConfig.firstSendDataTime = 0;
            }
        } catch (Exception e) {
            ExceptionReporter.report(e);
            onErrorData(17, TAG + "," + e.getMessage(), callback);
        }
    }
}
