/*
 * A process-wide singleton holds one comma-separated string per key; appendState adds a code and
 * getState reads the whole trace, both under the instance lock.
 */
package com.dradenor.voice.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the trace of status codes that the voice classes pass through, one trace per key.
 */
public class VoiceState {
    private static final int MAX_LENGTH = 2048;
    private static final VoiceState sInstance = new VoiceState();
    private final Map<String, StringBuilder> mStates = new LinkedHashMap<>();

    public static VoiceState getInstance() {
        return sInstance;
    }

    public synchronized void appendState(String key, String code) {
        StringBuilder sb = mStates.get(key);
        if (sb == null) {
            sb = new StringBuilder();
            mStates.put(key, sb);
        }
        // Once a trace passes 2048 characters, its oldest part is cut so that 1024 remain before
        // the append; for example, 2050 characters lose the first 1026.
        if (sb.length() > MAX_LENGTH) {
            sb.delete(0, sb.length() - MAX_LENGTH / 2);
        }
        sb.append(code).append(',');
    }

    public synchronized String getState(String key) {
        StringBuilder sb = mStates.get(key);
        return sb == null ? "" : sb.toString();
    }
}
