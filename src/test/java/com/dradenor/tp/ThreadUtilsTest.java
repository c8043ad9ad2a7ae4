/*
 * Checks that ThreadUtils.runOnUiThread runs the task inline when called on the main thread, but
 * posts it when called from another thread, so the task runs only once the main looper is idled
 * and then runs on the main thread. A delayed post is not run by idle, because idle runs only
 * tasks that are already due.
 */
package com.dradenor.tp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThreadUtilsTest {
    @Test
    public void runOnUiThreadRunsAtOnceOnMainElsePosts() throws Exception {
        final List<String> ran = new ArrayList<>();
        final AtomicBoolean offMain = new AtomicBoolean();
        ThreadUtils.runOnUiThread(() -> ran.add("main"));
        assertEquals(1, ran.size());
        Thread t = new Thread(() -> {
            offMain.set(!ThreadUtils.runningOnUiThread());
            ThreadUtils.runOnUiThread(() -> ran.add(ThreadUtils.runningOnUiThread() ? "posted" : "wrong"));
        });
        t.start();
        t.join();
        assertTrue(offMain.get());
        // The worker thread finished, but its task waits on the looper.
        assertEquals(1, ran.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("posted", ran.get(1));
        ThreadUtils.postOnUiThreadDelayed(() -> ran.add("late"), 1000);
        shadowOf(Looper.getMainLooper()).idle();
        // idle does not advance the clock, so a task due in 1000 ms is still pending.
        assertFalse(ran.contains("late"));
    }
}
