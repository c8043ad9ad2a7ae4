/*
 * Preference keys for the push token bookkeeping, all stored in the "GameFeedPreferences"
 * namespace, with each key's default supplied through getDefaultValue.
 */
package com.homework.lib_techain_push;

import com.baidu.homework.common.utils.PreferenceUtils;

public enum PushPreferences implements PreferenceUtils.DefaultValueInterface {
    /**
     * The default -1 is a long, matching the PreferenceUtils.getLong read in uploadPushToken.
     */
    PUSH_UMENG_REGISTER_TIME(-1l),
    PUSH_UMENG_REGISTERED_DEVICE_TOKEN(""),
    PUSH_UMENG_DEVICE_TOKEN("");

    private Object defaultObj;
    @Override
    public String getNameSpace() {
        return "GameFeedPreferences";
    }

    @Override
    public Object getDefaultValue() {
        return defaultObj;
    }

    PushPreferences(Object defaultObj) {
        this.defaultObj = defaultObj;
    }

}
