/*
 * Checks that SpUtil writes to the common_sp_file_name preferences file, and that after clear,
 * getString on a removed key returns an empty string.
 */
package com.dradenor.basesdk.union.sdkconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // ZybApplication is not in the build yet

public class SpUtilTest {

    @Test
    public void keepsValuesInThePreferencesFileUntilCleared() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtil.init(app);
        SpUtil.putBoolean("flag", true);

        // Reads through SharedPreferences directly, which shows putBoolean wrote to that file
        // name.
        assertTrue(app.getSharedPreferences("common_sp_file_name", 0).getBoolean("flag", false));
        SpUtil.clear();
        assertEquals("", SpUtil.getString("flag"));
    }
}
