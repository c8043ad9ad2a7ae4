package com.syronix.threadpool;

/**
 * Core sizes of the shared pools, from the CPU count.
 */
class TaskExecutorsConfigDefault {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    static final int CORE_HIGH_POOL_SIZE = Math.max(2, CPU_COUNT);
    static final int CORE_LOW_POOL_SIZE = 2;
}
