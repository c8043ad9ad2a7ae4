/*
 * Checks that with the default LogConfig only warnings reach logcat, while Logger.i, Logger.d and
 * SLog.i stay hidden. After init with debug logging at VERBOSE, the same calls show, Logger
 * formats its arguments, SLog passes its text through unformatted, and an error carries the
 * throwable's text after a newline.
 */
package com.dradenor.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoggerTest {
    @Test
    public void levelsFollowConfigAndArgsAreFormatted() {
        Logger logger = LoggerFactory.getLogger("T");
        logger.i("hidden %s", "x");
        logger.d("hidden");
        logger.w("shown %s", "w");
        SLog.i("T", "100% raw");
        // Of the four calls above, only "shown w" was written.
        assertEquals(1, ShadowLog.getLogsForTag("T").size());

        LoggerFactory.init(new LogConfig.Builder().enableDbgLog(true).minLogLevel(Log.VERBOSE).build());
        logger.d("d %d", 5);
        SLog.i("T", "100% raw");
        logger.e(new IllegalStateException("boom"), "e %s", "y");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
        assertEquals("shown w", logs.get(0).msg);
        assertEquals("d 5", logs.get(1).msg);
        // The text holds a bare percent sign, so it would not survive format-style handling; it
        // arrives as is.
        assertEquals("100% raw", logs.get(2).msg);
        assertTrue(logs.get(3).msg.startsWith("e y\n") && logs.get(3).msg.contains("boom"));
        // Restores the default config, because LoggerFactory keeps it across tests.
        LoggerFactory.init(new LogConfig.Builder().build());
    }
}
