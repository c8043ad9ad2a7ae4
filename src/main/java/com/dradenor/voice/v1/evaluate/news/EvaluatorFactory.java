/*
 * Decides which evaluators a request gets: at most one cloud evaluator and one native evaluator,
 * each built only when the request config passes a chain of checks. createEvaluatorList collects
 * the non-null results, cloud first, and clears runZybNativeEvaluator on the request when no
 * native evaluator is made, so later readers of the config see that. Each outcome appends a
 * VOICE_STATUS marker, and native rejections also send a statistic naming the failed condition.
 */
package com.dradenor.voice.v1.evaluate.news;

import com.baidu.homework.common.utils.NetUtils;
import com.dradenor.voice.audio_model.ModelManager;
import com.dradenor.voice.audio_model.ModelPreference;
import com.dradenor.voice.audio_model.ModelResRoot;
import com.dradenor.voice.audio_model.ModelUtils;
import com.dradenor.voice.util.VoiceState;
import com.dradenor.voice.v1.evaluate.Constant;
import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;
import com.dradenor.voice.v1.evaluate.news.config.audio.RecordConfig;
import com.dradenor.voice.v1.evaluate.news.config.cloud.CloudConfig;
import com.dradenor.voice.v1.evaluate.news.inter.Evaluator;
import com.dradenor.voice.v1.evaluate.utils.ExtraDotUtils;
import com.dradenor.voice.v2.evaluate.ZybNativeEvaluator;
import com.dradenor.voice.v2.evaluate.ZybOnlineEvaluatorV2;

import java.util.ArrayList;
import java.util.List;

/**
 * 测评器生成器
 */
public class EvaluatorFactory {
    /**
     * 生成器
     */
    public List<Evaluator> createEvaluatorList(CloudConfig cloudConfig, RequestConfig requestConfig) {
        VoiceState.getInstance().appendState("VOICE_STATUS", "6");

        Evaluator zybcloudevaluator = createZybClouldEvaluator(requestConfig);
        Evaluator zybNativeevaluator = createZybNativeEvaluator(cloudConfig, requestConfig);
        List<Evaluator> list = new ArrayList<>();
        if (zybcloudevaluator != null) {
            list.add(zybcloudevaluator);
        }
        if (zybNativeevaluator != null) {
            list.add(zybNativeevaluator);
        } else if (requestConfig != null) {
            // A null request has nothing to update, and both creators return null for it, so the
            // list is empty.
            requestConfig.runZybNativeEvaluator = false;
        }

        VoiceState.getInstance().appendState("VOICE_STATUS", "6.1");
        return list;
    }

    /**
     * 生成云端测评器
     * $1.参数是否完整的校验
     * $2.当前是否需要跑在线数据
     * $3.中文且评分类型不为1、3、5
     */
    public Evaluator createZybClouldEvaluator(RequestConfig requestConfig) {
        VoiceState.getInstance().appendState("VOICE_STATUS", "7");
        // These checks come first, so without a network connection or with isEvaluateRecord false
        // no cloud evaluator is made even for operation type 1.
        if (requestConfig == null ||
                requestConfig.zybRequestConfig == null ||
                !requestConfig.isEvaluateRecord ||
                !NetUtils.isNetworkConnected()) {

            VoiceState.getInstance().appendState("VOICE_STATUS", "7.1");
            return null;
        } else if (requestConfig.getOperationType() == 1) { //操作类型1直接走云端，不走native
            VoiceState.getInstance().appendState("VOICE_STATUS", "7.2");
            // isSelectV2 chooses between ZybOnlineEvaluatorV2 and ZybOnlineEvaluator; both
            // branches that return an evaluator use this same choice.
            return requestConfig.zybRequestConfig.isSelectV2() ? new ZybOnlineEvaluatorV2() : new ZybOnlineEvaluator();
        }
        // Chinese requests with score type 1, 3 or 5 get no cloud evaluator, and
        // createZybNativeEvaluator rejects the same types, so such a request ends with an empty
        // list.
        if (requestConfig.isChinese) {
            int mScoreType = requestConfig.mScoreType;
            if (mScoreType == 1 || mScoreType == 3 || mScoreType == 5) {

                VoiceState.getInstance().appendState("VOICE_STATUS", "7.3");
                return null;
            }
        }
        if (requestConfig.runZybEvaluator) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "7.4");
            return requestConfig.zybRequestConfig.isSelectV2() ? new ZybOnlineEvaluatorV2() : new ZybOnlineEvaluator();
        } else {
            VoiceState.getInstance().appendState("VOICE_STATUS", "7.5");
            return null;
        }
    }

    /**
     * 生成native evaluator
     * $1.requestConfig不为null
     * $2.requestConfig.isEvaluateRecord为true
     * $3.当前操作类型不为1
     * $4.requestConfig.runZybNativeEvaluator为true
     * $5.中文且评分类型不为1、3、5
     * $6.不是文件evaluate
     * $7.有相应的语音模型
     */
    public Evaluator createZybNativeEvaluator(CloudConfig cloudConfig, RequestConfig requestConfig) {
        // The statistic strings record each condition as a boolean; a config with isEvaluateRecord
        // false and operation type 0 produces "6_1 (false, true, false)".
        if (requestConfig == null
                || !requestConfig.isEvaluateRecord
                || requestConfig.getOperationType() == 1) {

            //埋点
            ExtraDotUtils.onStatistic(requestConfig, String.format("6_1 (%b, %b, %b)",
                    requestConfig == null,
                    requestConfig != null && !requestConfig.isEvaluateRecord,
                    requestConfig != null && requestConfig.getOperationType() == 1));
            VoiceState.getInstance().appendState("VOICE_STATUS", "8");
            return null;
        }

        // Only requests with runZybNativeEvaluator set and isChinese true continue past here.
        if (!requestConfig.runZybNativeEvaluator || !requestConfig.isChinese) {
            //埋点
            ExtraDotUtils.onStatistic(requestConfig, String.format("6_2 (%b, %b)",
                    !requestConfig.runZybNativeEvaluator,
                    !requestConfig.isChinese));

            VoiceState.getInstance().appendState("VOICE_STATUS", "8.1");
            return null;
        }

        if (requestConfig.isChinese) {
            int mScoreType = requestConfig.mScoreType;
            if (mScoreType == 1 || mScoreType == 3 || mScoreType == 5) {
                //埋点
                ExtraDotUtils.onStatistic(requestConfig, String.format("6_3 (%b, %b, %b, %b)",
                        requestConfig.isChinese,
                        requestConfig.mScoreType == 1,
                        requestConfig.mScoreType == 3,
                        requestConfig.mScoreType == 5));

                VoiceState.getInstance().appendState("VOICE_STATUS", "8.2");
                return null;
            }
        }
        RecordConfig recordConfig = requestConfig.recordConfig;
        // File-data input rules out a native evaluator; a null recordConfig does not.
        if (recordConfig != null &&
                recordConfig.sourceTpe == Constant.SourceTypeEnum.FILE_DATA) {
            //埋点
            ExtraDotUtils.onStatistic(requestConfig, String.format("6_4 (%b, %b)",
                    recordConfig != null,
                    requestConfig.recordConfig.sourceTpe == Constant.SourceTypeEnum.FILE_DATA));

            VoiceState.getInstance().appendState("VOICE_STATUS", "8.3");
            return null;
        }
        // Marked before the model lookup, so use is recorded even when no model is found;
        // EvaluateManager.download checks ModelUtils.isNativeEvaluatorUser before managing models.
        ModelUtils.markNativeEvaluatorUsed();
        ModelResRoot modelRoot = ModelUtils.checkModel(requestConfig.isChinese ? ModelPreference.VOICE_ZYB_ZH_RES : ModelPreference.VOICE_ZYB_EN_RES);
        // A missing model returns null before the platform check; a found model is used only if
        // ModelManager.isSupportNative accepts the cloud config and context.
        if (modelRoot == null) {

            //埋点
            ExtraDotUtils.onStatistic(requestConfig, String.format("6_5 (%b)",
                    modelRoot == null));

            VoiceState.getInstance().appendState("VOICE_STATUS", "8.4");
            return null;
        } else if (ModelManager.isSupportNative(cloudConfig, requestConfig.context)) {//添加模型格式与平台兼容性判断

            VoiceState.getInstance().appendState("VOICE_STATUS", "8.5");
            return new ZybNativeEvaluator(modelRoot);
        } else {
            //埋点
            ExtraDotUtils.onStatistic(requestConfig, String.format("6_6 (%b)",
                    ModelManager.isSupportNative(cloudConfig, requestConfig.context)));

            VoiceState.getInstance().appendState("VOICE_STATUS", "8.6");
            return null;
        }
    }
}
