/*
 * Checks PreferenceUtils' typed getters and setters over preference enums. setUp registers the
 * application through InitApplication with a null callback before each test. An unset key returns
 * its entry's default; the first test shows defaults of the text null, an empty string, 0, false
 * and -1. Values are stored under the entry's name in a named preference file: CommonPreference
 * entries in one called CommonPreference, and PushPreferences entries in GameFeedPreferences.
 */
package com.baidu.homework.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.homework.base.InitApplication;
import com.homework.lib_techain_push.PushPreferences;
import com.syronix.xiaolushizi.CommonPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferenceUtilsTest {

    @Before
    public void setUp() {
        new InitApplication(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void unsetKeysReadTheirEnumDefaults() {
        // The default here reads back as the four-letter string null, not a Java null.
        assertEquals("null", PreferenceUtils.getString(CommonPreference.SP_ENV));
        assertEquals("", PreferenceUtils.getString(CommonPreference.KEY_CUID));
        assertEquals(0, PreferenceUtils.getInt(CommonPreference.KEY_INSTALL_STAT));
        assertFalse(PreferenceUtils.getBoolean(CommonPreference.KEY_APP_PERFORMANCE_NETWORK_MONITOR));
        assertEquals(-1L, PreferenceUtils.getLong(PushPreferences.PUSH_UMENG_REGISTER_TIME));
    }

    @Test
    public void valuesAreStoredByNameInTheEnumsNamespace() {
        PreferenceUtils.setInt(CommonPreference.KEY_INSTALL_STAT, 1);
        PreferenceUtils.setBoolean(CommonPreference.KEY_CRONET_HTTP_ENABLED, true);
        PreferenceUtils.setString(CommonPreference.KEY_CUID, "ABC|0");
        PreferenceUtils.setLong(PushPreferences.PUSH_UMENG_REGISTER_TIME, 5L);

        assertEquals(1, PreferenceUtils.getInt(CommonPreference.KEY_INSTALL_STAT));
        assertTrue(PreferenceUtils.getBoolean(CommonPreference.KEY_CRONET_HTTP_ENABLED));
        // Setting one boolean leaves the neighbouring key at its default.
        assertFalse(PreferenceUtils.getBoolean(CommonPreference.KEY_CRONET_WEBSOCKET_ENABLED));
        // Reading the raw file shows the key is the entry's name.
        assertEquals("ABC|0", PreferenceUtils.fetchPreference("CommonPreference").getString("KEY_CUID", null));
        // PushPreferences entries live in the GameFeedPreferences file, not in a file named after
        // their enum.
        assertEquals(5L, PreferenceUtils.fetchPreference("GameFeedPreferences").getLong("PUSH_UMENG_REGISTER_TIME", 0));
    }
}
