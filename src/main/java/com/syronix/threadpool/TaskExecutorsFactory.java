/*
 * Contract for creating concurrent and serial task executors, either on a given pool type or on an
 * existing scheduled service, and for getting the shared global and main executors.
 */
package com.syronix.threadpool;

import androidx.annotation.NonNull;

import java.util.concurrent.ScheduledExecutorService;

public interface TaskExecutorsFactory {
    @NonNull
    ConcurrentTaskExecutor createConcurrent(@NonNull String name);

    @NonNull
    SerialTaskExecutor createSerial(@NonNull String name);

    @NonNull
    SerialTaskExecutor createSerial(@NonNull ScheduledExecutorService service);

    @NonNull
    ConcurrentTaskExecutor getGlobalTaskExecutor();

    @NonNull
    HandlerTaskExecutor getMainTaskExecutor();

    @NonNull
    ConcurrentTaskExecutor createConcurrent(@NonNull String name, int poolType);

    @NonNull
    SerialTaskExecutor createSerial(@NonNull String name, int poolType);
}
