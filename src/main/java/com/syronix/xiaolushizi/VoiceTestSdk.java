/*
 * Runs a standalone voice test through VoiceEvaluateManager and reports the outcome to the script
 * side under the name VoiceTestResult. startTest and endTest are static, and each hands the
 * manager a new EngineInterfaceForFECallback. That callback sends result 0 with the error code
 * when a test ends in error, and result 1 with the score when a result arrives. pubInit stores the
 * initialised instance in mSelf.
 */
package com.syronix.xiaolushizi;

import android.content.Context;
import android.util.Log;

import com.syronix.xiaolushizi.base.BaseSdk;
import com.syronix.xiaolushizi.voice.EngineInterfaceForFE;
import com.syronix.xiaolushizi.voice.VoiceEvaluateManager;

import java.util.HashMap;

public class VoiceTestSdk extends BaseSdk {

  public static String TAG = "VoiceTestSdk";

  public static VoiceTestSdk mSelf;

  public static void startTest(String text) {
    Log.i(TAG, "开始录音评测："+ text);

    VoiceEvaluateManager.getInstance().startVoiceTest(text, 2, "", "", "", "", "bangbangshizi", new EngineInterfaceForFECallback());
  }

  public static void endTest() {
    // This is a fresh callback, separate from the one given to startTest; neither callback holds
    // state.
    VoiceEvaluateManager.getInstance().stopVoiceTest(new EngineInterfaceForFECallback());
  }

  static class EngineInterfaceForFECallback implements EngineInterfaceForFE {
    /**
     * 开始录音
     */
    @Override
    public void onBegin() {
      Log.i(TAG, "开始录音");
    }
    /**
     * 停止录音
     */
    @Override
    public void onEnd(int errorCode) {
      // An errorCode of 0 sends nothing, which leaves reporting to onResult. Any other code sends
      // result 0 with that code, and code 1 is logged as a recording timeout.
      if(errorCode != 0){
        CocosBridge.callCocosWithObj("VoiceTestResult",
                        new HashMap() {{
                          put("result", 0);
                          put("error", errorCode);
                        }}
                );
        if(errorCode ==1){
          Log.i(TAG,"录音超时");
        }else {
          Log.i(TAG,"评测错误");
        }

      }
    }
    /**
     * 更新语音音量
     */
    @Override
    public void onUpdateVolume(int volume) {
    }
    /**
     * 语音评测结果
     */
    @Override
    public void onResult(int score, String audioUrl, String extInfoJson, String bosId, String audio, String sig, String isEarlyFinal) {
      Log.i(TAG, "score = " + score + " audioUrl = " + audioUrl + " extJson = " + extInfoJson +
              " bos_id = " + bosId + " newList =  src = " + sig);
      // "1".equals also handles null. Only the string 1 sends isEarlyFinal in place of audioUrl;
      // any other value, null included, sends audioUrl.
      if("1".equals(isEarlyFinal)){
        CocosBridge.callCocosWithObj("VoiceTestResult",
                new HashMap() {{
                  put("result", 1);
                  put("score", score);
                  put("isEarlyFinal", isEarlyFinal);
                }}
        );
      } else {
        CocosBridge.callCocosWithObj("VoiceTestResult",
                new HashMap() {{
                  put("result", 1);
                  put("score", score);
                  put("audioUrl", audioUrl);
                }}
        );
      }

    }

    @Override
    public void onPlayCompeleted() {

    }
  }

  @Override
  public void pubInit(Context context) {
    super.pubInit(context);

    mSelf = this;
  }
}
