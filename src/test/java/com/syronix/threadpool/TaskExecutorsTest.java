/*
 * Checks the executors built by TaskExecutors. A serial executor runs tasks one at a time in
 * submission order and lets a queued task be removed but not one already running. A concurrent
 * executor flags only its own tasks as running inside it and can cancel a scheduled task. The main
 * executor runs posted work on the main looper. Latches and atomic flags carry results from worker
 * threads back to the test thread.
 */
package com.syronix.threadpool;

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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskExecutorsTest {

    @Test
    public void serialRunsOneAtATimeInOrder() throws Exception {
        SerialTaskExecutor serial = TaskExecutors.createSerial("test");
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        final AtomicInteger active = new AtomicInteger();
        final AtomicBoolean overlap = new AtomicBoolean();
        final AtomicBoolean flagInside = new AtomicBoolean(true);
        final CountDownLatch done = new CountDownLatch(20);
        for (int i = 0; i < 20; i++) {
            final int n = i;
            serial.execute(new Runnable() {
                @Override
                public void run() {
                    // active counts tasks running at once; any count above 1 means two tasks
                    // overlapped.
                    if (active.incrementAndGet() > 1) {
                        overlap.set(true);
                    }
                    order.add(n);
                    // Each task must see itself running inside this executor.
                    if (!serial.runningInCurrentTaskExecutor()) {
                        flagInside.set(false);
                    }
                    try {
                        // The short sleep keeps each task running long enough that an overlap
                        // would show.
                        Thread.sleep(2);
                    } catch (InterruptedException ignored) {
                    }
                    active.decrementAndGet();
                    done.countDown();
                }
            });
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertFalse(overlap.get());
        assertTrue(flagInside.get());
        // The test thread itself is outside the executor.
        assertFalse(serial.runningInCurrentTaskExecutor());
        for (int i = 0; i < 20; i++) {
            // Tasks must finish in submission order 0 to 19.
            assertEquals(i, (int) order.get(i));
        }
    }

    @Test
    public void serialRemoveDropsQueuedTaskOnly() throws Exception {
        SerialTaskExecutor serial = TaskExecutors.createSerialTaskExecutorFromGlobalSingleThread();
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch last = new CountDownLatch(1);
        final AtomicBoolean removedRan = new AtomicBoolean();
        // Holds the single thread until release opens, so the tasks behind it stay queued.
        Runnable blocker = new Runnable() {
            @Override
            public void run() {
                started.countDown();
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            }
        };
        Runnable removed = new Runnable() {
            @Override
            public void run() {
                removedRan.set(true);
            }
        };
        serial.execute(blocker);
        serial.execute(removed);
        serial.execute(new Runnable() {
            @Override
            public void run() {
                last.countDown();
            }
        });
        // Waiting for the blocker to start ensures it has left the queue before the removals.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // A task already running cannot be removed.
        assertFalse(serial.remove(blocker));
        // A task still queued is removed and reports true.
        assertTrue(serial.remove(removed));
        release.countDown();
        // The last task running proves the queue went on past the removed task, which must never
        // have run.
        assertTrue(last.await(5, TimeUnit.SECONDS));
        assertFalse(removedRan.get());
    }

    @Test
    public void concurrentFlagsItsTasksAndCancelsScheduled() throws Exception {
        final ConcurrentTaskExecutor concurrent = TaskExecutors.createConcurrent("c", 6);
        Callable<Boolean> inside = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return concurrent.runningInCurrentTaskExecutor();
            }
        };
        // Every task run through invokeAll must see itself inside this executor.
        for (Future<Boolean> f : concurrent.invokeAll(Arrays.asList(inside, inside, inside))) {
            assertTrue(f.get());
        }
        assertFalse(concurrent.runningInCurrentTaskExecutor());
        // another executor on the same pool does not count as this one
        assertFalse(TaskExecutors.createConcurrent("d", 6).submit(inside).get(5, TimeUnit.SECONDS));

        final AtomicBoolean ran = new AtomicBoolean();
        Future<?> future = concurrent.schedule(new Runnable() {
            @Override
            public void run() {
                ran.set(true);
            }
        }, 300);
        // The task would set ran if removeFuture had not cancelled it before its delay ran out.
        assertTrue(concurrent.removeFuture(future));
        Thread.sleep(500);
        assertFalse(ran.get());
    }

    @Test
    public void mainRunsOnMainLooper() throws Exception {
        final HandlerTaskExecutor main = TaskExecutors.getMain();
        // The test runs on the main looper's thread, so it already counts as inside the main
        // executor.
        assertTrue(main.runningInCurrentTaskExecutor());
        final AtomicBoolean onMain = new AtomicBoolean();
        // Posting from another thread checks that the work is moved onto the main looper.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                main.execute(new Runnable() {
                    @Override
                    public void run() {
                        onMain.set(Looper.myLooper() == Looper.getMainLooper());
                    }
                });
            }
        });
        t.start();
        t.join();
        // Runs the task posted to the main looper, which only then sets the flag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onMain.get());
    }
}
