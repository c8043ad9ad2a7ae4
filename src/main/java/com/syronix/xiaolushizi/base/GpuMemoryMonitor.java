/*
 * Watches the device log for GPU out-of-memory messages and sends one tracker event with memory
 * figures when such a message appears. start() launches a thread that runs logcat, reads it line
 * by line and checks each line against keyWordList. The first match calls onMatch, which stops the
 * monitor before reporting, so each start() produces at most one report. stop() sets isStop and
 * interrupts the reader. The loop also exits once filterThread no longer points at its own thread,
 * so calling start() again retires the older reader. The volatile fields are shared between the
 * caller and the reader thread.
 */
package com.syronix.xiaolushizi.base;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.syronix.xiaolushizi.DeviceSdk;
import com.syronix.xiaolushizi.TrackerSdk;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class GpuMemoryMonitor {
    /**
     * Matched as plain substrings; only the first keyword found in a line is reported, so list
     * order decides which one is named.
     */
    public List<String> keyWordList = new ArrayList<>();
    private String mCommand = "logcat -v time";
    private volatile boolean isStop = false;
    /**
     * Volatile because the reader thread compares itself against this field to learn whether it
     * has been replaced.
     */
    private volatile Thread filterThread = null;

    public GpuMemoryMonitor() {
        isStop = false;
        keyWordList.add("kgsl_sharedmem_alloc ioctl failed");
        keyWordList.add("mmap failed errno 12 Out of memory");
    }

    private void onMatch(String keyWord) {
        // Runs on the reader thread, so setting isStop here makes the loop exit right after this
        // line is handled.
        stop();
        Log.d("GpuMemoryMonitor", "on catch [" + keyWord + "]");
        // Any failure while collecting memory figures or sending the event is swallowed, so the
        // monitor just ends silently.
        try {
            JSONObject trackerJsonObject = new JSONObject();
            trackerJsonObject.put("name", "ZSJ-0009");
            JSONObject params = new JSONObject();
            trackerJsonObject.put("params", params);
            params.put("total_memory", DeviceSdk.getSystemTotalMemorySize());
            params.put("available_memory", DeviceSdk.getSystemAvaialbeMemorySize());
            params.put("app_mem_all", DeviceSdk.getAppMemoryTotalSize());
            params.put("app_mem_usage", DeviceSdk.getAppMemoryUsageSize());
            TrackerSdk.trackerEvent("view", "ZSJ-0009", trackerJsonObject.toString());
            TrackerSdk.trackerRLogError(trackerJsonObject);
        } catch (Exception ex) {
        }
    }

    public void start() {
        // Stops any earlier reader first; resetting isStop below would revive it, but it still
        // exits on the thread-identity check.
        stop();
        isStop = false;
        Log.d("GpuMemoryMonitor", "gpu memory monitor start");
        filterThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Process p = null;
                BufferedReader reader = null;
                try {
                    p = Runtime.getRuntime().exec(mCommand);
                    reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 5 * 1024);
                    Log.d("GpuMemoryMonitor", "thread start");
                    while (!isStop && filterThread == Thread.currentThread()) {
                        String s = reader.readLine();
                        // A null line means the logcat stream has ended, for example because the
                        // process died.
                        if (s == null) {
                            break;
                        }
                        if (TextUtils.isEmpty(s)) {
                            continue;
                        }
                        for (String keyWord : keyWordList) {
                            if (s.contains(keyWord)) {
                                onMatch(keyWord);
                                break;
                            }
                        }
                    }
                    Log.d("GpuMemoryMonitor", "thread end");
                } catch (Throwable th) {
                    th.printStackTrace();
                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    // Destroying the process ends the logcat child that exec started, so it does
                    // not keep running after the reader exits.
                    if (p != null) {
                        p.destroy();
                    }
                }
            }
        });
        filterThread.start();
    }

    public void stop() {
        Log.d("GpuMemoryMonitor", "gpu memory monitor stop");
        // Does nothing if start() was never called.
        if (filterThread != null) {
            isStop = true;
            filterThread.interrupt();
        }
    }
}
