package com.dradenor.voice.audio_model;

import com.baidu.homework.common.utils.PreferenceUtils;

public enum ModelPreference implements PreferenceUtils.DefaultValueInterface {
    /** Folder of the installed Chinese model, "" when none. */
    VOICE_ZYB_ZH_RES(""),
    /** Folder of the installed English model, "" when none. */
    VOICE_ZYB_EN_RES(""),
    /** Set once a request has asked for the native evaluator. */
    NATIVE_EVALUATOR_USED(false);

    private final Object defaultValue;

    ModelPreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String getNameSpace() {
        return "ModelPreference";
    }
}
