/*
 * Checks that ADidHelper makes a 32-character id on the first call, returns the same id on the
 * next call, and stores it under "adid" in the adid_sp preferences file.
 */
package com.dradenor.adid;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ADidHelperTest {
    @Test
    public void adidIsMadeOnceAndKept() {
        Application app = RuntimeEnvironment.getApplication();
        String adid = ADidHelper.INSTANCE.getADid(app);
        assertEquals(32, adid.length());
        assertEquals(adid, ADidHelper.INSTANCE.getADid(app));
        assertEquals(adid, app.getSharedPreferences("adid_sp", Context.MODE_PRIVATE).getString("adid", null));
    }
}
