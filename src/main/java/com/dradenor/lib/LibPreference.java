/*
 * Preference keys with their defaults for PreferenceUtils; HTTPS defaults to false.
 */
package com.dradenor.lib;

import com.baidu.homework.common.utils.PreferenceUtils;

public enum LibPreference implements PreferenceUtils.DefaultValueInterface {
    HTTPS(false); // hosts switch to https when set

    private final Object defaultObj;

    LibPreference(Object obj) {
        this.defaultObj = obj;
    }

    @Override
    public Object getDefaultValue() {
        return defaultObj;
    }

    @Override
    public String getNameSpace() {
        // One namespace shared by every constant of this enum.
        return "LibPreference";
    }
}
