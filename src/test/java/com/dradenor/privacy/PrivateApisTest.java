/*
 * Checks that, before the user agrees to privacy, PrivateApis and TMAtomicOnceGetters return an
 * empty id or the given fallback instead of reading the device. After agreement,
 * TMAtomicOnceGetters keeps the first Android id it read, while PrivateApis reads the current
 * value each time.
 */
package com.dradenor.privacy;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrivateApisTest {
    @Test
    public void nothingIsReadBeforeAgreementAndAndroidIdIsKeptAfter() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        ContextHolder.setIsInitUserPrivacy(false, true);
        assertEquals("", PrivateApis.getAndroidId(app));
        assertEquals("", TMAtomicOnceGetters.getAndroidId(app));
        // The second argument is the value returned when reading is not allowed.
        assertEquals("none", PrivateApis.getOperatorName(app, "none"));

        ContextHolder.setIsInitUserPrivacy(true, false);
        assertEquals("abc123", TMAtomicOnceGetters.getAndroidId(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        // The setting changed, yet the once-getter still answers its first value.
        assertEquals("abc123", TMAtomicOnceGetters.getAndroidId(app));
        assertEquals("other", PrivateApis.getAndroidId(app));
    }
}
