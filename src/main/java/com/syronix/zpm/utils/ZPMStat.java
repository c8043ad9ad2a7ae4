/*
 * Builds a sampled statistics event: create a named instance, set a sampling percent and key-value
 * pairs, then call send. send draws a random number and forwards the pairs to NlogUtils only when
 * the draw passes. statOld sends the event through the deprecated reporting call instead.
 */
package com.syronix.zpm.utils;

import java.util.ArrayList;
import java.util.List;

public class ZPMStat {

    private final String name;
    /**
     * A flat list of alternating keys and values: each even index holds a key, and the index after
     * it holds that key's value.
     */
    private final List<String> map = new ArrayList<>();
    /**
     * The default of 1 means roughly one send in a hundred is reported.
     */
    private int percent = 1;
    private boolean statOld;

    private ZPMStat(String name) {
        this.name = name;
    }

    public static ZPMStat create(String name, int percent) {
        return new ZPMStat(name).percent(percent);
    }

    private void doStat(boolean statOld, String name, String[] array) {
        if (statOld) {
            NlogUtils.INSTANCE.statDeprecated(name, 100, array);
        } else {
            NlogUtils.INSTANCE.statNlog(name, array);
        }
    }

    public static boolean enablePerformanceLog(int expPercent) {
        // 100 always enables logging; above 100 the modulo applies, so 150 acts as 50.
        expPercent = expPercent == 100 ? 100 : expPercent % 100;
        return (Math.random() * 100) < expPercent;
    }

    public static ZPMStat hundredPercentStat(String name) {
        return new ZPMStat(name).percent(100);
    }

    private boolean needStat(int percent) {
        if (percent == 100) {
            return true;
        }
        // Math.random returns a value in [0,1), so with percent 30 the check passes when the
        // scaled draw is below 30, about 30% of the time.
        return (Math.random() * 100) < percent;
    }

    public static ZPMStat onePercentStat(String name) {
        return new ZPMStat(name).percent(1);
    }

    private void putImpl(String key, String value) {
        // A repeated key replaces its value in place: put a=1, b=2, a=3 leaves [a, 3, b, 2].
        for (int i = 0; i < map.size(); i += 2) {
            if (key.equals(map.get(i))) {
                map.set(i + 1, value);
                return;
            }
        }
        map.add(key);
        map.add(value);
    }

    /**
     * @param statName 埋点名
     */
    public static void stat(String statName) {
        NlogUtils.INSTANCE.statNlog(statName);
    }

    public ZPMStat percent(int percent) {
        // Values outside 1 to 100 are ignored and the previous percent is kept.
        if (percent > 0 && percent <= 100) {
            this.percent = percent;
        }
        return this;
    }

    public ZPMStat put(String key, String value) {
        if (key != null && key.length() != 0) {
            // Empty or null keys and null values are skipped without notice.
            if (value == null) {
                return this;
            }
            putImpl(key, value);
        }
        return this;
    }

    public void send() {
        if (needStat(percent)) {
            doStat(statOld, name, map.toArray(new String[0]));
        }
    }

    public ZPMStat statOld() {
        this.statOld = true;
        return this;
    }
}
