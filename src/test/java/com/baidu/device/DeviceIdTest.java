/*
 * Checks under Robolectric that the device id passes HexValidator.isHex32, matches the value from
 * two other accessors, and comes back unchanged after its cached copy is cleared.
 */
package com.baidu.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.device.utils.DeviceInfoUtils;
import com.baidu.homework.base.InitApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceIdTest {

    @Test
    public void didIsHex32KeptAcrossRestartsAndTheSameUnderEveryName() {
        Application app = RuntimeEnvironment.getApplication();
        // Runs the app-wide init with the Robolectric application before any id is read.
        new InitApplication(app, null);
        String did = DeviceIdProvider.INSTANCE.getDid();
        // The id itself is the failure message, so a bad value shows up in the report.
        assertTrue(did, DeviceInfoUtils.HexValidator.isHex32(did));
        assertEquals(did, DeviceIdManager.INSTANCE.getDeviceId());
        assertEquals(did, e_2.d.a());

        // Clearing the cached id makes resolveDeviceId find the value again, so equality shows the
        // id is kept outside that in-memory cache.
        DeviceInfoUtils.CachedValues.deviceId = "";
        assertEquals(did, com.baidu.device.utils.DeviceIdUtils.resolveDeviceId(app));
    }
}
