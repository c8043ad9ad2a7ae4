/*
 * Drives one speech-evaluation engine for the script side: start builds a fresh engine from a JSON
 * parameter object and starts recording, and each engine callback becomes a named event sent
 * through CocosBridge under the key V2_VOICE_EVENT. The shared instance holds at most one engine
 * in mEvaluateEngine, and createEngine destroys the previous one before building the next. stop,
 * cancel, pause and resume act on whichever engine is current and do nothing to a missing one.
 * isEngineReady carries the outcome of engine creation from createEngine to start, which reports
 * failure with the fail event.
 */
package com.syronix.xiaolushizi;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.homework.base.InitApplication;
import com.baidu.homework.voice.api.IVoiceEngine;
import com.syronix.xiaolushizi.base.BaseApplication;
import com.syronix.xiaolushizi.base.Config;
import com.syronix.xiaolushizi.user.UserManager;
import com.syronix.xiaolushizi.voice.VoiceEvaluateManager;
import com.dradenor.voice.v1.evaluate.Constant;
import com.dradenor.voice.v1.evaluate.news.EvaluateManager;
import com.dradenor.voice.v1.evaluate.news.EvaluateResponse;
import com.dradenor.voice.v1.evaluate.news.config.EvaluateRequestConfig;
import com.dradenor.voice.v1.evaluate.news.config.GlobalConfig;
import com.dradenor.voice.v1.evaluate.news.inter.EvaluateCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VoiceBridge {

  /**
   * volatile lets the double-checked locking in getInstance publish a fully built instance to
   * other threads. The second null check inside the lock stops two threads that both saw null from
   * each creating one.
   */
  private volatile static VoiceBridge sInstance;

  public static VoiceBridge getInstance() {
    if (sInstance == null) {
      synchronized (VoiceBridge.class) {
        if (sInstance == null) {
          sInstance = new VoiceBridge();
        }
      }
    }
    return sInstance;
  }

  /**
   * Obtains the VoiceEvaluateManager singleton and discards the reference, so that manager exists
   * from the moment the bridge does.
   */
  private VoiceBridge() {
    VoiceEvaluateManager.getInstance();
  }

  public static final String FROM = "bangbangshizi";

  /**
   * These names are sent as event_name in each V2_VOICE_EVENT payload; every one except fail comes
   * from an engine callback.
   */
  public static final String EVT_READY = "ready";

  public static final String EVT_RECORD_START = "record_start";

  public static final String EVT_RECORD_VOLUME = "record_volume";

  public static final String EVT_RESULT = "result";

  public static final String EVT_RECORD_ERROR = "record_error";

  public static final String EVT_ERROR = "error";

  public static final String EVT_RECORD_STOP = "record_stop";

  public static final String EVT_END = "end";

  public static final String EVT_RECONNECT = "reconnect";

  //引擎初始化失败
  public static final String EVT_ENGINE_FAIL = "fail";

  private boolean isReady = false;

  /**
   * Makes repeated pause or resume calls no-ops. The flag flips even when there is no engine, and
   * createEngine does not reset it.
   */
  private volatile boolean isPaused = false;

  /**
   * start reads this to choose between starting the engine and sending fail.
   */
  private boolean isEngineReady = false;

  IVoiceEngine mEvaluateEngine;

  public void pause() {
    if (!isPaused) {
      if (mEvaluateEngine != null) {
        mEvaluateEngine.pause();
      }
      isPaused = true;
    }
  }

  public void resume() {
    if (isPaused) {
      if (mEvaluateEngine != null) {
        mEvaluateEngine.resume();
      }
      isPaused = false;
    }
  }

  private boolean createEngine(JSONObject param) {
    // The previous engine is destroyed before params are read, so even a call that throws later
    // leaves no engine behind.
    if (mEvaluateEngine != null) {
      mEvaluateEngine.destroy();
      mEvaluateEngine = null;
    }

    // record_path is optional; without it no record file is configured.
    String recordPath = param.getString("record_path");

    // words must be present. A missing array makes jsonArr null and the call throws after the old
    // engine is already gone. The strings become the reference text refTextV2.
    JSONArray jsonArr = param.getJSONArray("words");
    String[] realWords = jsonArr.toArray(new String[jsonArr.size()]);

    String evalType = param.getString("evalType");

    EvaluateRequestConfig evaluateRequestConfig = new EvaluateRequestConfig(
        BaseApplication.getApplication());

    evaluateRequestConfig.setFrom(FROM);

    evaluateRequestConfig.setOperationType(0);

    evaluateRequestConfig.setEvaluateRecord(true);
    evaluateRequestConfig.setLogEnable(false);
    if (recordPath != null) {
      File recordFile = new File(recordPath);
      evaluateRequestConfig.recordConfig.setRecordFile(recordFile);
    }
    evaluateRequestConfig.recordConfig.isenableAEC = false;
    evaluateRequestConfig.recordConfig.setVolumeRefreshTime(1000 * 100);
    evaluateRequestConfig.evaluateConfig
        .setRefTextFilterType(Constant.FilterTypeEnum.FILTER_SPECIAL);

    // This value is kept as the uid when getUserID throws NumberFormatException; other exceptions
    // propagate.
    String uid = "12345678";
    try {
      uid = UserManager.getInstance().getUserID();
    } catch (NumberFormatException ignored) {

    }
    evaluateRequestConfig.zybRequestConfig.setUid(uid);
    evaluateRequestConfig.zybRequestConfig.setCuid(CommonData.getCUID());
    if (Config.getEnv().equals(Config.Env.TIPS)) {
      evaluateRequestConfig.zybRequestConfig.setTipsUrl(true);
    }

    evaluateRequestConfig.zybRequestConfig.setSelectV2(true);
    evaluateRequestConfig.refTextV2 = realWords;
    evaluateRequestConfig.zybRequestConfig.debugV2 = 0;
    evaluateRequestConfig.mRresultGranularityV2 = 0;
    Map<String, Object> mAdditionalFlagsMapV2 = new HashMap<>();
    mAdditionalFlagsMapV2.put("real_score", 1);
    mAdditionalFlagsMapV2.put("age_detect", 1);
    evaluateRequestConfig.mAdditionalFlagsMapV2 = mAdditionalFlagsMapV2;

    //语音监听
    evaluateRequestConfig.evaluateCallback = new EvaluateCallback() {
      @Override
      public void onReady() {
        isReady = true;
        dispatchEvent(EVT_READY);
      }

      @Override
      public void onReconnect() {
        dispatchEvent(EVT_RECONNECT);
      }

      @Override
      public void onRecordStart(boolean isStartSuc) {
        Log.d("VoiceEvaluateLog", "onRecordStart-" + isStartSuc);
        dispatchEvent(EVT_RECORD_START, new HashMap<String, Object>() {{
          put("status", isStartSuc);
        }});
      }

      @Override
      public void onRecordStop() {
        Log.d("VoiceEvaluateLog", "onRecordStop-");
        dispatchEvent(EVT_RECORD_STOP);
      }

      @Override
      public void onRecordData(int writeSize, byte[] readBuffer) {

      }

      @Override
      public void onRecordVolume(int volume) {
        dispatchEvent(EVT_RECORD_VOLUME, new HashMap<String, Object>() {{
          put("volume", volume);
        }});
      }

      @Override
      public void onResult(EvaluateResponse response) {
        Log.d("VoiceEvaluateLog", "onResult");
      }

      @Override
      public void onResultV2(String ret) {
        Log.d("VoiceEvaluateLog", "onResultV2");
        // The result JSON string is parsed into a plain map, which becomes the event payload once
        // event_name is added.
        HashMap result = JSON.parseObject(ret, HashMap.class);
        dispatchEvent(EVT_RESULT, result);
      }

      @Override
      public void onError(int code, String msg) {
        Log.d("VoiceEvaluateLog", "onError");
        // Only the numeric code is forwarded and msg is dropped; onRecordError does the same under
        // record_error.
        dispatchEvent(EVT_ERROR, new HashMap<String, Object>() {{
          put("err_code", code);
        }});
      }

      @Override
      public void onRecordError(int code, String msg) {
        Log.d("VoiceEvaluateLog", "onRecordError");
        dispatchEvent(EVT_RECORD_ERROR, new HashMap<String, Object>() {{
          put("err_code", code);
        }});
      }

      @Override
      public void onEnd() {
        Log.d("VoiceEvaluateLog", "onEnd");
        dispatchEvent(EVT_END);
      }
    };

    evaluateRequestConfig.isChinese = true;
    evaluateRequestConfig.setScoreType(2);
    evaluateRequestConfig.runZybEvaluator = true;
    evaluateRequestConfig.setRealTimeMode(true);

    evaluateRequestConfig.recordConfig.sourceTpe = Constant.SourceTypeEnum.RECORDER;

    //标签区分内容
    if (evalType != null) {
      int evalEnum = Integer.parseInt(evalType);
      if (2 == evalEnum) {
        evaluateRequestConfig.evaluateConfig.setRefTextFilterType(Constant.FilterTypeEnum.FILTER_NO_DISPLAY);
        evaluateRequestConfig.isChinese = false;
        evaluateRequestConfig.setScoreType(2);
      } else if (1 == evalEnum) {
        evaluateRequestConfig.evaluateConfig.setRefTextFilterType(Constant.FilterTypeEnum.FILTER_NO_DISPLAY);
        evaluateRequestConfig.isChinese = false;
        evaluateRequestConfig.setScoreType(1);
      } else {
        evaluateRequestConfig.evaluateConfig.setRefTextFilterType(Constant.FilterTypeEnum.FILTER_SPECIAL);
        evaluateRequestConfig.isChinese = true;
        evaluateRequestConfig.setScoreType(2);
      }
    }

    try {
      // The flag is cleared before the attempt, so a failure leaves it false even if an earlier
      // run succeeded. Any exception from init, download or engine creation is caught and leaves
      // mEvaluateEngine null.
      isEngineReady = false;

      GlobalConfig globalConfig = new GlobalConfig(InitApplication.getApplication());
      globalConfig.cuid = CommonData.getCUID();
      EvaluateManager.getInstance().init(globalConfig).download();

      mEvaluateEngine = EvaluateManager.getInstance().createEvaluateEngine(evaluateRequestConfig);

      isEngineReady = true;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return true;
  }

  public void start(JSONObject params) {
    Log.d("VoiceEvaluateLog", "V2_VOICE_EVENT {    start");
    // createEngine replaces any running engine. start then either starts the new engine or sends
    // fail, when creation failed or start throws IOException.
    createEngine(params);
    if (isEngineReady && mEvaluateEngine != null) {
      try {
        mEvaluateEngine.start();
      } catch (IOException e) {
        e.printStackTrace();
        dispatchEvent(EVT_ENGINE_FAIL);
      }
    } else {
      dispatchEvent(EVT_ENGINE_FAIL);
    }
  }

  public void stop() {
    // Without an engine this is a no-op, as cancel is. The engine is not destroyed here and stays
    // until the next createEngine.
    if (mEvaluateEngine != null) {
      Log.d("VoiceEvaluateLog", "V2_VOICE_EVENT {    stop");

      mEvaluateEngine.stop();
    }
  }

  public void cancel() {
    if (mEvaluateEngine != null) {
      Log.d("VoiceEvaluateLog", "V2_VOICE_EVENT {    cancel");
      mEvaluateEngine.cancel();
    }
  }

  private void dispatchEvent(String event) {
    dispatchEvent(event, new HashMap());
  }

  /**
   * Adds event_name to the caller's map, so a volume of 42 is sent as {volume=42,
   * event_name=record_volume}.
   */
  private void dispatchEvent(String event, HashMap detailData) {
    detailData.put("event_name", event);
    CocosBridge.callCocosWithObj("V2_VOICE_EVENT", detailData);
  }
}
