/*
 * Preset event names for app launch, going to foreground or background, and page show or hide,
 * each starting with a literal dollar sign.
 */
package com.dradenor.doraemon.tracker.dot

class PresetDotInfo {

    companion object {
        // 应用启动、应用切换前台、应用切换后台、
        // 页面显示、页面隐藏
        const val AppLaunch = "\$AppLaunch"
        const val AppShow = "\$AppShow"
        const val AppHide = "\$AppHide"
        const val PageShow = "\$PageShow"
        const val PageHide = "\$PageHide"
    }
}
