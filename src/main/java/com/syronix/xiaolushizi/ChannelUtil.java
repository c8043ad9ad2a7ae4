/*
 * Tests whether the channel id from CommonData.getChannel equals one of three fixed values; each
 * check rereads the channel asset.
 */
package com.syronix.xiaolushizi;

public class ChannelUtil {
    public static boolean channelIsXiaoDuPad() {
        return CommonData.getChannel().equals("10003e8");
    }
    public static boolean channelIsReadBoy() {
        return CommonData.getChannel().equals("1000806");
    }
    public static boolean channelIsBoe() {
        return CommonData.getChannel().equals("1000845");
    }
}
