/*
 * Each method sends one NLog event with a fixed name. The params alternate between key and value,
 * and numbers are turned into text first.
 */
package com.baidu.homework.share.utils;

import android.app.Activity;

import com.baidu.homework.common.statistics.StatisticsBase;

/** The share library's stat events, sent through NLog with key/value params. */
public class ShareActionNlog {

    public static void click(String tag, String url) {
        StatisticsBase.onNlogStatEvent("SHARE_CLICK", "tag", tag, "url", url);
    }

    /**
     * type and isInvite are sent as decimal text; for example, type 3 is sent as "3".
     */
    public static void channelClick(int type, int isInvite, String title, String content, String origin, String page) {
        StatisticsBase.onNlogStatEvent("SHARE_CHANNEL_CLICK", "type", String.valueOf(type),
                "invite", String.valueOf(isInvite), "title", title, "content", content, "origin", origin, "page", page);
    }

    public static void channelShow(String title, String content, String origin, String page) {
        StatisticsBase.onNlogStatEvent("SHARE_SHOW", "title", title, "content", content, "origin", origin,
                "page", page);
    }

    public static void shareSuccess(Activity activity, int channel, String url, String iconUrl, String origin,
                                    String page) {
        StatisticsBase.onNlogStatEvent("SHARE_SUCCESS", "channel", String.valueOf(channel), "url", url,
                "icon", iconUrl, "origin", origin, "page", page);
    }

    /**
     * The QQ and QZone errors share the SHARE_ERROR event name and differ only in the channel
     * value.
     */
    public static void errorQQ(String page) {
        StatisticsBase.onNlogStatEvent("SHARE_ERROR", "channel", "QQ", "page", page);
    }

    public static void errorQZone(String page) {
        StatisticsBase.onNlogStatEvent("SHARE_ERROR", "channel", "QZONE", "page", page);
    }
}
