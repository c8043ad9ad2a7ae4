package com.dradenor.voice.v1.evaluate.utils;

import com.baidu.homework.common.utils.PreferenceUtils;

public enum VoicePreference implements PreferenceUtils.DefaultValueInterface {
    /** Lowest API level for the native evaluator, from the cloud config. */
    NATIVE_EVALUATE_MIN_SDK_VERSION(Integer.MAX_VALUE),
    /** Least memory in MB for the native evaluator, from the cloud config. */
    NATIVE_EVALUATE_MIN_MEMORY_SIZE(Integer.MAX_VALUE);

    private final Object defaultValue;

    VoicePreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String getNameSpace() {
        return "VoicePreference";
    }
}
