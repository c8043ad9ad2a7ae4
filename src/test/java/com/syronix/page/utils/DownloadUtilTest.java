/*
 * Feeds downLoadBaseToFile a data URI that has no comma before its payload and expects the
 * listener's onError, never onResponse. The work completes asynchronously, so the test polls a
 * flag while running the main looper.
 */
package com.syronix.page.utils;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadUtilTest {

    @Test
    public void dataWithoutItsCommaReachesTheListenerAsAnError() throws Exception {
        File target = new File(Files.createTempDirectory("save").toFile(), "image.png");
        // A one-element array lets the anonymous listener set a flag the test method can read.
        boolean[] failed = new boolean[1];
        DownloadUtil.downLoadBaseToFile("data:image/png;base64", target.getPath(), new DownloadUtil.Base64DownloadListener() {
            @Override
            public void onResponse(File file) {
                fail("saved " + file);
            }

            @Override
            public void onError(String message) {
                failed[0] = true;
            }
        });
        // Up to 200 rounds of 10 ms, each also running tasks posted to the main looper, where the
        // callback can arrive; the loop stops as soon as the flag is set.
        for (int i = 0; i < 200 && !failed[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(failed[0]);
    }
}
