package com.dradenor.voice.audio_model;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.baidu.homework.common.utils.PreferenceUtils;
import com.dradenor.voice.v1.evaluate.news.config.GlobalConfig;
import com.dradenor.voice.v1.evaluate.news.config.cloud.CloudConfig;
import com.dradenor.voice.v1.evaluate.utils.VoicePreference;

/**
 * Native evaluator models: whether this device may run them, and their installation.
 */
public class ModelManager {
    private static final String TAG = "ModelManager";

    /**
     * The cloud config names no model files, so nothing can be installed: an installed model stays,
     * a missing one is reported.
     */
    public static void managerModel(CloudConfig cloudConfig, GlobalConfig globalConfig, boolean isChinese) {
        ModelPreference pref = isChinese ? ModelPreference.VOICE_ZYB_ZH_RES : ModelPreference.VOICE_ZYB_EN_RES;
        if (ModelUtils.checkModel(pref) == null) {
            Log.i(TAG, "no " + (isChinese ? "zh" : "en") + " model installed, none offered by the cloud config");
        }
    }

    /**
     * True when the API level and memory reach the minimums of the cloud config.
     */
    public static boolean isSupportNative(CloudConfig cloudConfig, Context context) {
        if (Build.VERSION.SDK_INT < PreferenceUtils.getInt(VoicePreference.NATIVE_EVALUATE_MIN_SDK_VERSION)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem / (1024 * 1024) >= PreferenceUtils.getInt(VoicePreference.NATIVE_EVALUATE_MIN_MEMORY_SIZE);
    }
}
