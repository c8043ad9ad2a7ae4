/*
 * Preference keys for remembering permission denials and whether the camera guide was shown. Each
 * key defaults to false and is stored under the "PermissionPreference" namespace through
 * PreferenceUtils.
 */
package com.syronix.xiaolushizi.base;

import com.baidu.homework.common.utils.PreferenceUtils;

public enum PermissionPreference  implements PreferenceUtils.DefaultValueInterface {

    INIT_PERMISSION_STORAGE_ALWAYS_DENY(false), // 访问存储权限被拒绝
    INIT_PERMISSION_READPHONE_ALWAYS_DENY(false), // READ_PHONE_STATE 权限被拒绝
    INIT_PERMISSION_ALWAYS_DENY2(false), //  DENY2权限被拒绝
    INIT_PERMISSION_ALWAYS_DENY3(false), // PERMISSION_ALWAYS_DENY3：权限被拒绝
    CAMERA_PERMISSION_TIPPED(false); // 已弹出过camera指引

    /**
     * Returned by PreferenceUtils when the key has never been written.
     */
    private Object defaultObj;

    private PermissionPreference(Object obj) {
        this.defaultObj = obj;
    }

    @Override
    public Object getDefaultValue() {
        return this.defaultObj;
    }

    @Override
    public String getNameSpace() {
        return "PermissionPreference";
    }
}
