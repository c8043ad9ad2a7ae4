package zyb.okhttp3.cronet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named stat event with key/value fields, sent to the ReportCallback. Failure events and events of priority 100
 * always go; others only when the callback's performance-log sampling says so.
 */
public class StatEvent {
    private final String name;
    private final boolean failure;
    private int priority;
    private final Map<String, String> fields = new LinkedHashMap<>();

    private StatEvent(String name, boolean failure) {
        this.name = name;
        this.failure = failure;
    }

    public static StatEvent create(String name) {
        return new StatEvent(name, false);
    }

    public static StatEvent createFailureEvent(String name) {
        return new StatEvent(name, true);
    }

    public StatEvent setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /** A field added again replaces the earlier value. */
    public StatEvent addField(String key, String value) {
        fields.put(key, value);
        return this;
    }

    public void report() {
        ReportCallback callback = ErrorHandlerHolder.getHandler();
        if (callback == null || !(failure || priority >= 100 || callback.enablePerformanceLog())) {
            return;
        }
        String[] data = new String[fields.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> field : fields.entrySet()) {
            data[i++] = field.getKey();
            data[i++] = field.getValue();
        }
        callback.stat(name, data);
    }
}
