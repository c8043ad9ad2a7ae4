/*
 * Singleton that configures voice evaluation and builds evaluation engines. init stores the global
 * config and an empty cloud config, download replaces the cloud config with one fetched over HTTP,
 * and createEvaluateEngine joins both with a per-request config to install evaluators and a
 * recorder into an EvaluateEngine. The engine also gets callbacks: one that, in record-complete
 * mode, re-runs evaluation from file data when recording stops, and one that on reconnect starts a
 * second engine reading file data. mGlobalConfig and mCloudConfig stay null until init succeeds,
 * so init should come first.
 */
package com.dradenor.voice.v1.evaluate.news;

import android.os.Looper;
import android.util.Log;

import com.baidu.homework.common.net.core.http.GsonBuilderFactory;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.common.utils.TextUtil;
import com.baidu.homework.permission.api.IPermissionCheckService;
import com.baidu.homework.voice.api.IVoiceEngine;
import com.google.gson.Gson;
import com.dradenor.base.ExceptionReporter;
import com.dradenor.log.SLog;
import com.dradenor.net.OkHttpClientFactory;
import com.dradenor.router.ServiceFactory;
import com.dradenor.voice.audio_model.ModelManager;
import com.dradenor.voice.audio_model.ModelUtils;
import com.dradenor.voice.audio_source.recorder.CustomAudioRecorder;
import com.dradenor.voice.audio_source.recorder.IAudioRecorder;
import com.dradenor.voice.audio_source.recorder.Pcm2Mp3Recorder;
import com.dradenor.voice.util.VoiceState;
import com.dradenor.voice.v1.evaluate.Constant;
import com.dradenor.voice.v1.evaluate.news.config.GlobalConfig;
import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;
import com.dradenor.voice.v1.evaluate.news.config.cloud.CloudConfig;
import com.dradenor.voice.v1.evaluate.news.inter.Evaluator;
import com.dradenor.voice.v1.evaluate.utils.LogUtils;
import com.dradenor.voice.v1.evaluate.utils.StatistUtils;
import com.dradenor.voice.v1.evaluate.utils.VoicePreference;
import com.dradenor.voice.v1.evaluate.utils.VoiceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zyb.okhttp3.Call;
import zyb.okhttp3.Callback;
import zyb.okhttp3.OkHttpClient;
import zyb.okhttp3.Request;
import zyb.okhttp3.Response;

public class EvaluateManager {
    private static final String TAG = "EvaluateManager";
    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    public static final EvaluateManager mInstance = new EvaluateManager();

    private GlobalConfig mGlobalConfig;
    /**
     * Replaced from the HTTP callback when download succeeds, so engines built before that use the
     * empty CloudConfig from init.
     */
    private CloudConfig mCloudConfig;
    private EvaluatorFactory mFactory = new EvaluatorFactory();
    private RecorderFactory mRecorderFactory = new RecorderFactory();
    private Gson mGson = GsonBuilderFactory.createBuilder();

    /**
     * Keeps download from sending a second request while one is pending; both HTTP callbacks clear
     * it.
     */
    private boolean isDownLoading;

    private EvaluateManager() {
    }

    public static EvaluateManager getInstance() {
        return mInstance;
    }

    /**
     * 初始化方法
     *
     * @return EvaluateManager
     */
    public EvaluateManager init(GlobalConfig config) {
        VoiceState.getInstance().appendState("VOICE_STATUS", "1");
        // A true result from checkParams is treated as invalid input: nothing is stored and the
        // manager keeps whatever config it had.
        if (VoiceUtils.checkParams(config)) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "1.1");
            return this;
        }
        mGlobalConfig = config;
        // Each successful init starts from an empty CloudConfig, discarding any config an earlier
        // download fetched.
        mCloudConfig = new CloudConfig();

        VoiceState.getInstance().appendState("VOICE_STATUS", "1.2");
        return this;
    }

    /**
     * 生成语音引擎
     *
     * @return IVoiceEngine
     */
    public IVoiceEngine createEvaluateEngine(final RequestConfig requestConfig) throws Exception {
        VoiceState.getInstance().appendState("VOICE_STATUS", "2");
        IPermissionCheckService service = ServiceFactory.getService(IPermissionCheckService.class);
        // These failures return null rather than throwing: an invalid request config, no
        // permission service, or no record-audio permission; callers must check for null.
        if (VoiceUtils.checkParams(requestConfig) || service == null || !service.hasPermissions("android.permission.RECORD_AUDIO")) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "2.1");
            return null;
        }
        // In this mode runZybEvaluator is forced on and runZybNativeEvaluator off before the
        // factory reads them.
        if (VoiceUtils.isZybNativeMode(requestConfig)) {
            requestConfig.runZybEvaluator = true;
            requestConfig.runZybNativeEvaluator = false;
            VoiceState.getInstance().appendState("VOICE_STATUS", "2.2");
        }

        // Runs before the factory call so evaluators, engine and recorder are all built from the
        // adjusted WebSocket, URL and retry settings.
        dealReqConfig(requestConfig);

        final EvaluateEngine engineOrigin = new EvaluateEngine(requestConfig);
        List<Evaluator> evaluatorList = mFactory.createEvaluatorList(mCloudConfig, requestConfig);
        // The factory gives an empty list when no evaluator qualifies, for example a Chinese
        // request with score type 1, 3 or 5 and an operation type other than 1; no engine is
        // returned then.
        if (evaluatorList == null || evaluatorList.size() == 0) {

            VoiceState.getInstance().appendState("VOICE_STATUS", "2.3");
            return null;
        }
        for (Evaluator item : evaluatorList) {
            item.applyConfig(mGlobalConfig, requestConfig);
        }

        engineOrigin.install(evaluatorList);
        // Kept as iAudioRecorderOrigin because the reconnect path hands recording back to this
        // original recorder when its replacement stops.
        final IAudioRecorder iAudioRecorderOrigin = mRecorderFactory.createRecorder(mCloudConfig, mGlobalConfig, requestConfig);
        engineOrigin.setIAudioRecorder(iAudioRecorderOrigin);

        // When recording stops, dealRecordCompleteUpload re-runs evaluation on this same engine
        // from the recorded file.
        if (requestConfig.isRecordCompleteUpload()) {
            engineOrigin.setRecorderStatus(new EvaluateEngine.IAudioCallBack() {
                @Override
                public void onStop() {
                    VoiceState.getInstance().appendState("VOICE_STATUS", "2.4");
                    dealRecordCompleteUpload(requestConfig, engineOrigin);
                }
            });
        } else {
            engineOrigin.setRecorderStatus(null);
            VoiceState.getInstance().appendState("VOICE_STATUS", "2.5");
        }

        //添加断网重连的逻辑
        engineOrigin.setReconnect(new EvaluateEngine.IOnReconnect() {
            @Override
            public boolean onReconnect() {
                try {
                    // Only handled on the main thread; on any other thread no replacement engine
                    // is built and false is returned.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        VoiceState.getInstance().appendState("VOICE_STATUS", "2.6");
                        return false;
                    }
                    final IAudioRecorder iAudioRecorder = engineOrigin.getIAudioRecorder();
                    //生成新的引擎开始跑，把用户端状态保存，录音切到文件录制
                    final EvaluateEngine reConnEvaluateEngine = new EvaluateEngine(requestConfig);
                    // 添加zybcloud测评
                    List<Evaluator> list = new ArrayList<>();
                    // A fresh cloud evaluator is always requested; if the factory returns null, as
                    // without a network connection, applyConfig throws and the catch below leaves
                    // the original engine without a replacement.
                    Evaluator cloudEvaluator = mFactory.createZybClouldEvaluator(requestConfig);
                    cloudEvaluator.applyConfig(mGlobalConfig, requestConfig);
                    list.add(cloudEvaluator);

                    // 添加拼题native测评
                    Evaluator nativeEvaluator = null;
                    // The native evaluator instance from the original list is reused, picked as
                    // the first one whose EVALUATOR_TYPE value is 1; if none matches, the
                    // replacement runs the cloud evaluator alone.
                    for (Evaluator item : evaluatorList) {
                        if (item.getValue(Evaluator.Type.EVALUATOR_TYPE) == 1) {
                            nativeEvaluator = item;
                            break;
                        }
                    }
                    VoiceState.getInstance().appendState("VOICE_STATUS", "2.7");
                    if (nativeEvaluator != null) {
                        list.add(nativeEvaluator);
                        VoiceState.getInstance().appendState("VOICE_STATUS", "2.8");
                    }
                    reConnEvaluateEngine.install(list);
                    // These writes change the shared requestConfig so the new recorder reads and
                    // appends to the record file; they remain set for any later use of the same
                    // config, including later reconnects.
                    requestConfig.recordConfig.setAppendRecordFile(true);
                    requestConfig.recordConfig.sourceTpe = Constant.SourceTypeEnum.FILE_DATA;
                    final IAudioRecorder recorder = mRecorderFactory.createRecorder(mCloudConfig, mGlobalConfig, requestConfig);
                    reConnEvaluateEngine.setIAudioRecorder(recorder);

                    // For these two recorder types both recorders get deal type 1, and when the
                    // replacement recording stops the original recorder is set back to 0 and
                    // either keeps feeding the replacement engine or that engine stops.
                    if (iAudioRecorder instanceof Pcm2Mp3Recorder || iAudioRecorder instanceof CustomAudioRecorder) {
                        VoiceState.getInstance().appendState("VOICE_STATUS", "2.9");
                        iAudioRecorder.setDealType(1);
                        recorder.setDealType(1);
                        reConnEvaluateEngine.setRecorderStatus(new EvaluateEngine.IAudioCallBack() {
                            @Override
                            public void onStop() {
                                try {
                                    iAudioRecorderOrigin.setDealType(0);//还原在录制的声音参数
                                    // Removing this callback first keeps a later stop of the
                                    // replacement engine from running the switch again.
                                    reConnEvaluateEngine.setRecorderStatus(null);
                                    requestConfig.reqContext.isSwitchStatus = false;
                                    if (iAudioRecorderOrigin.isRecording()) {
                                        reConnEvaluateEngine.setIAudioRecorder(iAudioRecorderOrigin);
                                        reConnEvaluateEngine.start();
                                    } else {
                                        reConnEvaluateEngine.stop();
                                    }
                                    VoiceState.getInstance().appendState("VOICE_STATUS", "2.10");
                                } catch (Exception e) {
                                    ExceptionReporter.report(e);
                                    VoiceState.getInstance().appendState("VOICE_STATUS", "2.11");
                                }
                            }
                        });
                    }
                    // Passing this same callback lets a further disconnect on the replacement
                    // engine repeat this whole procedure.
                    reConnEvaluateEngine.setReconnect(this);
                    reConnEvaluateEngine.start();
                    engineOrigin.setOnReconnectEvaluateEngine(reConnEvaluateEngine);
                    VoiceState.getInstance().appendState("VOICE_STATUS", "2.12");
                } catch (Exception e) {
                    ExceptionReporter.report(e);
                    VoiceState.getInstance().appendState("VOICE_STATUS", "2.13");
                }
                // Every path returns false, including success; the replacement is passed to the
                // original engine through setOnReconnectEvaluateEngine instead.
                return false;
            }
        });
        //统计
        StatistUtils.engineCreateStatis(requestConfig, true);

        //日志
        LogUtils.printLog("voice_engine_create", requestConfig, TAG, System.currentTimeMillis());

        VoiceState.getInstance().appendState("VOICE_STATUS", "2.14");
        return engineOrigin;
    }


    /**
     * Switches the same engine to evaluating the recorded file: it sets isEvaluateRecord, builds
     * and configures a new evaluator list, removes the stop callback, sets file input, attaches a
     * new recorder and starts again.
     */
    private void dealRecordCompleteUpload(RequestConfig requestConfig, EvaluateEngine engineOrigin) {
        if (requestConfig != null && engineOrigin != null) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "4.1");
            if (requestConfig.logEnable) {
                Log.d(TAG, "dealRecordCompleteUpload");
            }
            requestConfig.isEvaluateRecord = true;
            List<Evaluator> list = mFactory.createEvaluatorList(mCloudConfig, requestConfig);
            for (Evaluator item : list) {
                item.applyConfig(mGlobalConfig, requestConfig);
            }
            // Clearing the callback before start prevents this method from running again when the
            // file pass stops.
            engineOrigin.setRecorderStatus(null);
            engineOrigin.install(list);
            // Set before the recorder factory call so it builds a recorder for file data.
            requestConfig.recordConfig.sourceTpe = Constant.SourceTypeEnum.FILE_DATA;
            engineOrigin.setIAudioRecorder(mRecorderFactory.createRecorder(mCloudConfig, mGlobalConfig, requestConfig));
            try {
                // Only IOException is caught; other exceptions from start reach whoever invoked
                // the stop callback.
                engineOrigin.start();
                VoiceState.getInstance().appendState("VOICE_STATUS", "4.2");
            } catch (IOException e) {
                ExceptionReporter.report(e);
                VoiceState.getInstance().appendState("VOICE_STATUS", "4.3");
            }
        } else {
            VoiceState.getInstance().appendState("VOICE_STATUS", "4");
        }
    }


    /**
     * With operation type 0, real-time mode without record-complete upload forces WebSocket, and
     * whenever WebSocket is on the evaluate URL is replaced by the one from getEvalWssUrl; outside
     * online mode retries are turned off by setting maxRetryCount to 0.
     */
    private void dealReqConfig(RequestConfig requestConfig) {
        if (requestConfig.getOperationType() == 0) {
            if (requestConfig.realTimeMode && !requestConfig.isRecordCompleteUpload()) {
                requestConfig.zybRequestConfig.setUseWebSocket(true);
                //使用ws
                VoiceState.getInstance().appendState("VOICE_STATUS", "3");
            }

            if (requestConfig.zybRequestConfig.isUseWebSocket()) {
                String wsUrl = VoiceUtils.getEvalWssUrl(requestConfig);
                requestConfig.zybRequestConfig.setEvaluateUrl(wsUrl);

                VoiceState.getInstance().appendState("VOICE_STATUS", "3.1");
            }
        }
        if (!VoiceUtils.isZybOnlineMode(requestConfig)) {
            requestConfig.reqContext.maxRetryCount = 0;
            VoiceState.getInstance().appendState("VOICE_STATUS", "3.2");
        }
    }

    /**
     * 下载语音模型
     */
    public void download() {
        VoiceState.getInstance().appendState("VOICE_STATUS", "5");
        if (VoiceUtils.checkParams(mGlobalConfig)) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "5.1");
            return;
        }
        if (isDownLoading) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "5.2");
            return;
        }
        try {
            isDownLoading = true;

            StatistUtils.configDownloadSusRatio(Constant.STATUS_START, 0, "");

            LogUtils.printLog("voice_download_config", null, "CloudConfig Start Request", System.currentTimeMillis());

            OkHttpClient mOkHttpClient = OkHttpClientFactory.getInstance().createClientBuilder().build();
            final Request.Builder request = new Request.Builder();
            request.url(mGlobalConfig.config_url);
            request.d();
            // enqueue returns at once and the callbacks run later on another thread, so download
            // returns before mCloudConfig changes.
            mOkHttpClient.newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    isDownLoading = false;

                    StatistUtils.configDownloadSusRatio(Constant.STATUS_FAIL, 31, TAG + "," + e.getMessage());

                    LogUtils.printLog("voice_download_config", null, "CloudConfig Request Fail", System.currentTimeMillis());

                    VoiceState.getInstance().appendState("VOICE_STATUS", "5.3");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        isDownLoading = false;

                        String s = response.body().string();
                        // Gson returns null for an empty body, which replaces mCloudConfig with
                        // null; a parse error instead throws into the catch and keeps the old
                        // config.
                        mCloudConfig = mGson.fromJson(s, CloudConfig.class);

                        // The native-evaluation thresholds are stored only when the nested android
                        // section is present; otherwise earlier stored values stay.
                        if (mCloudConfig != null && mCloudConfig.nativeEnable != null
                                && mCloudConfig.nativeEnable.android != null) {
                            PreferenceUtils.setInt(VoicePreference.NATIVE_EVALUATE_MIN_SDK_VERSION, TextUtil.transformToInt(mCloudConfig.nativeEnable.android.apiLvl));
                            PreferenceUtils.setInt(VoicePreference.NATIVE_EVALUATE_MIN_MEMORY_SIZE, mCloudConfig.nativeEnable.android.memory);
                        }

                        StatistUtils.configDownloadSusRatio(Constant.STATUS_SUS, 0, "");

                        LogUtils.printLog("voice_download_config", null, "CloudConfig Request success", System.currentTimeMillis());

                        // Model management runs only if ModelUtils reports native evaluator use,
                        // which EvaluatorFactory marks through markNativeEvaluatorUsed whenever it
                        // reaches its model check.
                        if (ModelUtils.isNativeEvaluatorUser()) {
                            SLog.i(TAG, "start download models");
                            ModelManager.managerModel(mCloudConfig, mGlobalConfig, true);
                            ModelManager.managerModel(mCloudConfig, mGlobalConfig, false);
                        }

                        VoiceState.getInstance().appendState("VOICE_STATUS", "5.4");
                    } catch (Exception e) {
                        VoiceState.getInstance().appendState("VOICE_STATUS", "5.5");
                        ExceptionReporter.report(e);
                    }
                }
            });
        } catch (Exception e) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "5.6");
            ExceptionReporter.report(e);
        }
    }

    /**
     * 设置评测外部工厂类
     *
     * @param factory EvaluatorFactory
     */
    public void setEvaluatorFactory(EvaluatorFactory factory) {
        // Later createEvaluateEngine calls use the new factory, and so do the callbacks of engines
        // already built, because they read mFactory when they run.
        mFactory = factory;
    }

    /**
     * Throws NullPointerException if init has not stored a config; the same holds for
     * isUseCronetWebSocket.
     */
    public boolean isUseCronetHttp() {
        return mGlobalConfig.useCronetHttp;
    }

    public boolean isUseCronetWebSocket() {
        return mGlobalConfig.useCronetWebSocket;
    }
}
