/*
 * Static entry point that lazily builds four shared scheduled pools (normal, high, low and single)
 * and hands out executors built on them. Each pool getter is static synchronized, so concurrent
 * first calls still create only one pool per field. The factory and the global and main executors
 * live in holder classes and are built on first use. The factory's delegate maps pool types to
 * pools. The normal pool reads TaskExecutorsConfig only when it is first built, so a config set
 * after that point has no effect.
 */
package com.syronix.threadpool;

import android.os.Build;

import androidx.annotation.NonNull;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutors {

    private volatile static ScheduledExecutorService sNormalScheduledExecutorService;
    private volatile static ScheduledExecutorService sHighScheduledExecutorService;
    private volatile static ScheduledExecutorService sLowScheduledExecutorService;
    private volatile static ScheduledExecutorService sSingleScheduledExecutorService;

    @NonNull
    public static ConcurrentTaskExecutor createConcurrent(@NonNull String name) {
        return FactoryHolder.factory.createConcurrent(name);
    }

    @NonNull
    public static SerialTaskExecutor createSerial(@NonNull String name) {
        // Thread.NORM_PRIORITY (5) is passed as the pool type, which the delegate maps to the
        // normal pool.
        return FactoryHolder.factory.createSerial(name, Thread.NORM_PRIORITY);
    }

    @NonNull
    public static SerialTaskExecutor createSerialTaskExecutorFromGlobalSingleThread() {
        // Serial executors made here all share the one-thread pool, so their tasks also never run
        // in parallel with each other.
        return FactoryHolder.factory.createSerial(getSingleScheduledExecutorService());
    }

    @NonNull
    public static TaskExecutorsFactory getFactory() {
        return FactoryHolder.factory;
    }

    @NonNull
    public static ConcurrentTaskExecutor getGlobal() {
        return GlobalHolder.global;
    }

    @NonNull
    public static HandlerTaskExecutor getMain() {
        return GlobalHolder.main;
    }


    @NonNull
    private static ScheduledExecutorService create(int corePoolSize, long keepAliveTimeInSeconds, boolean allowCoreThreadTimeout, TEThreadFactory threadFactory) {
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(corePoolSize, threadFactory);
        scheduledThreadPoolExecutor.setKeepAliveTime(keepAliveTimeInSeconds, TimeUnit.SECONDS);
        scheduledThreadPoolExecutor.allowCoreThreadTimeOut(allowCoreThreadTimeout);
        // setRemoveOnCancelPolicy exists only from API 21. On older devices a cancelled task stays
        // queued until its delay elapses.
        if (Build.VERSION.SDK_INT >= 21) {
            scheduledThreadPoolExecutor.setRemoveOnCancelPolicy(true);
        }
        return new RestrictedScheduledExecutorService(scheduledThreadPoolExecutor);
    }

    @NonNull
    public static synchronized ScheduledExecutorService getHighScheduledExecutorService() {
        if (sHighScheduledExecutorService == null) {
            // Core threads time out after 60 idle seconds, so this pool shrinks to zero threads
            // when unused. Its threads run one step above normal priority.
            sHighScheduledExecutorService = create(TaskExecutorsConfigDefault.CORE_HIGH_POOL_SIZE, 60L, true,
                    new TEThreadFactory("TaskExecH", Thread.NORM_PRIORITY + 1));
        }
        return sHighScheduledExecutorService;
    }

    @NonNull
    public static synchronized ScheduledExecutorService getLowScheduledExecutorService() {
        if (sLowScheduledExecutorService == null) {
            sLowScheduledExecutorService = create(TaskExecutorsConfigDefault.CORE_LOW_POOL_SIZE, 60L, true,
                    new TEThreadFactory("TaskExecL", Thread.NORM_PRIORITY - 1));
        }
        return sLowScheduledExecutorService;
    }

    @NonNull
    public static synchronized ScheduledExecutorService getNormalScheduledExecutorService() {
        if (sNormalScheduledExecutorService == null) {
            sNormalScheduledExecutorService = createThreadPool(TaskExecutorsConfig.getTaskExecutorsConfig());
        }
        return sNormalScheduledExecutorService;
    }

    @NonNull
    public static synchronized ScheduledExecutorService getSingleScheduledExecutorService() {
        if (sSingleScheduledExecutorService == null) {
            sSingleScheduledExecutorService = createSingleThreadPool();
        }
        return sSingleScheduledExecutorService;
    }


    private static class GlobalHolder {
        private static final HandlerTaskExecutor main = new MainTaskExecutorImpl();
        private static final ConcurrentTaskExecutor global = new ConcurrentTaskExecutorImpl(getNormalScheduledExecutorService());
    }

    @NonNull
    private static ScheduledExecutorService createSingleThreadPool() {
        // With core timeout off, the single thread stays alive once it has started.
        return create(1, 60, false, new TEThreadFactory("TaskSch"));
    }

    @NonNull
    private static ScheduledExecutorService createThreadPool(TaskExecutorsConfig config) {
        return create(config.corePoolSize, config.keepAliveTimeInSeconds, config.allowCoreThreadTimeout, new TEThreadFactory(config.threadPrefix));
    }

    private static class FactoryHolder {
        private static final TaskExecutorsFactory factory = new TaskExecutorsFactoryImpl(new TaskExecutorsFactoryImpl.Delegate() {
            @Override
            @NonNull
            public ScheduledExecutorService getExecutor(int poolType) {
                // Type 6 selects the high pool and 4 the low pool; 5 and any other value, such as
                // 0 or 10, selects the normal pool.
                switch (poolType) {
                    case 6:
                        return getHighScheduledExecutorService();
                    case 4:
                        return getLowScheduledExecutorService();
                    case 5:
                    default:
                        return getNormalScheduledExecutorService();
                }
            }

            @Override
            @NonNull
            public ScheduledExecutorService getScheduleExecutor() {
                // Scheduling goes to the one-thread pool.
                return getSingleScheduledExecutorService();
            }
        });
    }

    @NonNull
    public static ConcurrentTaskExecutor createConcurrent(@NonNull String name, int poolType) {
        return FactoryHolder.factory.createConcurrent(name, poolType);
    }

    @NonNull
    public static SerialTaskExecutor createSerial(@NonNull String name, int priority) {
        // The priority is passed on as the pool type, so 6 selects the high pool, 4 the low pool
        // and others the normal pool; thread priority comes from each pool's thread factory.
        return FactoryHolder.factory.createSerial(name, priority);
    }
}
