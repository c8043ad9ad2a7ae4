/*
 * Static registry that maps a host to a share icon URL. The map is created on the first set, and
 * clear() drops it entirely, so later reads return null until the next set.
 */
package com.syronix.page.utils;

import java.util.HashMap;
import java.util.Map;

public class ShareIconMap {
    public static final String BASE_HYBRID_SHARE_ICON = "baseHybridShareIcon";
    public static Map<String, String> iconMap;

    public static void setShareIcon(String host, String url) {
        if (iconMap == null) {
            iconMap = new HashMap<>(5);
        }
        iconMap.put(host, url);
    }

    public static String getShareIcon(String host) {
        // Returns null when the map was never created, was cleared, or has no entry for host.
        return iconMap != null && iconMap.size() > 0 && iconMap.containsKey(host) ? iconMap.get(host) : null;
    }

    public static void removeShareIcon(String host) {
        if (iconMap != null) {
            iconMap.remove(host);
        }
    }

    public static void clear() {
        if (iconMap != null) {
            iconMap.clear();
            iconMap = null;
        }
    }
}
