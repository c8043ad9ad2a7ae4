/*
 * Drives the device and app info commands through the bridge and checks the JSON the script gets
 * back. Each command goes in through call and is read back with answer from the script lines
 * StartedApp records. The mobile network, the storage figures and the channel all come from
 * Robolectric shadows set up in the test. Lines stay in script until cleared, so the test clears
 * it before repeating a command with the same callback.
 */
package com.syronix.xiaolushizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCommandsTest extends StartedApp {

    @Test
    public void deviceAndAppInfoReachTheScript() throws Exception {
        call("getDeviceInfo", "{}");
        JSONObject info = answer("getDeviceDataCallback");
        assertEquals("official", info.getString("channel"));
        assertEquals("1.0", info.getString("appVersion"));
        assertEquals("Android", info.getString("platform"));
        assertEquals(1, info.getIntValue("vc"));
        assertEquals(CommonData.getCUID(), info.getString("cuid"));

        // On mobile data with Wi-Fi switched off, the mobile generation is reported.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments in order: detailed state, network type, subtype (LTE), available, state; the
        // test expects LTE to be reported as "4G".
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(lte);
        // Both the active network and the per-type entries are set, and Wi-Fi is marked
        // disconnected, so a check by either route sees only mobile data.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, lte);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Without clearing, answer would return the earlier getDeviceDataCallback at once, before
        // the new one carrying "network" is sent.
        script.clear();
        call("getDeviceInfo", "{}");
        assertEquals("4G", answer("getDeviceDataCallback").getString("network"));

        script.clear();
        call("getAppVersion", "{}");
        assertEquals("{\"appVersion\":\"1.0\"}", answer("getDeviceDataCallback").toJSONString());

        // Registers 256 × 300 free and available blocks for the files directory; the expected
        // answer of 300 means the reported figure is the available block count divided by 256.
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 256 * 300, 256 * 300);
        call("getFreeDiskSpaceInBytes", "{}");
        assertEquals(300, answer("getFreeDiskSpaceInBytesCallback").getIntValue("params"));

        assertEquals("{\"channel\":\"official\"}", CocosBridge.getChannel());
        assertEquals(CocosBridge.getChannel(), CocosBridge.getDataForNative("getChannel"));
        assertEquals("{\"isWeixinAvilible\":false}", CocosBridge.getDataForNative("isWeixinAvilible"));
        // A key getDataForNative does not know answers an empty string rather than JSON.
        assertEquals("", CocosBridge.getDataForNative("noSuchValue"));
        // The "official" channel must match none of the special channel checks.
        assertFalse(ChannelUtil.channelIsXiaoDuPad() || ChannelUtil.channelIsReadBoy() || ChannelUtil.channelIsBoe());
    }
}
