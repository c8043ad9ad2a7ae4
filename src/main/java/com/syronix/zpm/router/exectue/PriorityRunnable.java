package com.syronix.zpm.router.exectue;

import androidx.annotation.Nullable;

import java.util.concurrent.Callable;

/**
 * 可执行的有优先级的接口对象
 */
public interface PriorityRunnable<T, Result> extends Callable<Result>, Comparable<T> {

    /**
     * 当前任务的唯一性
     */
    boolean equalsUnique(@Nullable Object obj);

    /**
     * 任务执行前的方法 比如loading加载
     */
    void onPreExecute();

    /**
     * 任务执行结束的方法
     */
    void onExecuteFinished(Result result);//execute end to do
}
