/*
 * Builds a named statistic with a percent value and key/value pairs, then hands them to a delegate
 * when sent. Factory methods fix the percent, put chains pairs into a flat list, and send falls
 * back to DefaultSimpleStatDelegateImpl's instance when no delegate was set.
 */
package com.syronix.nlog.api;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class SimpleStat implements Cloneable {

    private SimpleStat(String name, int percent) {
        this.name = name;
        this.percent = percent;
    }

    String name;
    int percent = 1;
    /**
     * Alternates key then value, with keys at even indexes, and each key appears at most once.
     */
    List<String> map = new ArrayList<String>();

    ISimpleStatDelegate simpleStatDelegate;

    public static SimpleStat customPercentStat(String name, int percent) {
        return new SimpleStat(name, percent);
    }

    public static SimpleStat hundredPercentStat(String name) {
        return new SimpleStat(name, 100);
    }

    public static SimpleStat onePercentStat(String name) {
        return new SimpleStat(name, 1);
    }

    /**
     * Scans only even indexes, so an existing key keeps its position and only its value changes:
     * putting a=1, b=2, then a=3 gives [a, 3, b, 2].
     */
    private void putImpl(String key, String value) {
        for (int i = 0; i < map.size(); i += 2) {
            if (key.equals(map.get(i))) {
                map.set(i + 1, value);
                return;
            }
        }
        map.add(key);
        map.add(value);
    }

    @NonNull
    public SimpleStat cloneWithName(String name) {
        try {
            // Object.clone is shallow, so the clone shares the pair list and delegate; a later put
            // on either shows in both, as in the fallback.
            final SimpleStat clone = (SimpleStat) super.clone();
            clone.name = name;
            return clone;
        } catch (Throwable e) {
            final SimpleStat simpleStat = new SimpleStat(this.name, this.percent);
            simpleStat.map = this.map;
            simpleStat.simpleStatDelegate = this.simpleStatDelegate;
            return simpleStat;
        }
    }

    public SimpleStat put(String key, String value) {

        // Null or empty keys and null values are dropped without notice.
        if (key == null || key.length() == 0 || value == null) {
            return this;
        }

        putImpl(key, value);
        return this;
    }

    public void send() {
        if (simpleStatDelegate == null) {
            simpleStatDelegate = DefaultSimpleStatDelegateImpl.getInstance();
        }
        simpleStatDelegate.stat(name, percent, map.toArray(new String[0]));
    }

    public SimpleStat setSimpleStatDelegate(ISimpleStatDelegate simpleStatDelegate) {
        this.simpleStatDelegate = simpleStatDelegate;
        return this;
    }
}
