/*
 * Checks TaskUtils' threading. doRapidWork runs work on a thread other than the test's and
 * delivers its result to post on the main thread. postOnMain runs a Worker after its delay unless
 * removePostedWork cancels it first. The test thread is the main looper's thread, so the looper
 * must be idled for posted code to run: the first test polls with short sleeps and idles, and the
 * second advances the looper's clock exactly.
 */
package com.baidu.homework.common.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskUtilsTest {

    @Test
    public void asyncWorkerWorksOffMainAndPostsOnMain() throws Exception {
        final Thread main = Thread.currentThread();
        final List<Thread> threads = new ArrayList<>();
        final List<String> posted = new ArrayList<>();
        // Released inside work, so the test knows the background step ran before it waits for the
        // post.
        final CountDownLatch worked = new CountDownLatch(1);
        TaskUtils.doRapidWork(new TaskUtils.AsyncWorker<String>() {
            @Override
            public String work() {
                threads.add(Thread.currentThread());
                worked.countDown();
                return "sign";
            }

            @Override
            public void post(String result) {
                threads.add(Thread.currentThread());
                posted.add(result);
            }
        });
        assertTrue(worked.await(5, TimeUnit.SECONDS));
        // Up to 50 rounds of 20 ms, each idling the main looper so whatever the worker posted can
        // run.
        for (int i = 0; i < 50 && posted.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[sign]", posted.toString());
        assertNotSame(main, threads.get(0));
        // threads holds the work thread first and the post thread second.
        assertSame(main, threads.get(1));
    }

    @Test
    public void postedWorkRunsAfterItsDelayUnlessRemoved() {
        final List<String> ran = new ArrayList<>();
        Worker kept = new Worker() {
            @Override
            public void work() {
                ran.add("kept");
            }
        };
        Worker removed = new Worker() {
            @Override
            public void work() {
                ran.add("removed");
            }
        };
        TaskUtils.postOnMain(kept, 1000);
        TaskUtils.postOnMain(removed, 1000);
        // Removed before its delay elapses, so it must never run.
        TaskUtils.removePostedWork(removed);
        // At 999 ms nothing has run yet; one more millisecond reaches the 1000 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // Only the kept worker ran.
        assertEquals("[kept]", ran.toString());
    }
}
