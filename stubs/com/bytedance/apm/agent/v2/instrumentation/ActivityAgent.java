package com.bytedance.apm.agent.v2.instrumentation;

import android.os.SystemClock;
import android.util.Log;

/** Stand-in for ByteDance APM's activity tracer: logs each traced lifecycle step with its time. */
public class ActivityAgent {
    public static void onTrace(String activityName, String method, boolean isStart) {
        Log.d("ActivityAgent", activityName + " " + method + (isStart ? " start " : " end ") + SystemClock.uptimeMillis());
    }
}
