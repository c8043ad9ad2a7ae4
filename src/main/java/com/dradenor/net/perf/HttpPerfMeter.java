package com.dradenor.net.perf;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The perf fields of one call, in the order they were measured.
 */
public class HttpPerfMeter {
    private final Map<String, String> perfMap = new LinkedHashMap<>();

    public synchronized String getPerfData(String key) {
        return perfMap.get(key);
    }

    public synchronized void putPerfMap(String key, String value) {
        perfMap.put(key, value);
    }

    /** Keys and values alternating, as the stat calls take them. */
    public synchronized String[] getPerfMeterData() {
        String[] data = new String[perfMap.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> entry : perfMap.entrySet()) {
            data[i++] = entry.getKey();
            data[i++] = entry.getValue();
        }
        return data;
    }

    @Override
    public synchronized String toString() {
        return perfMap.toString();
    }
}
