/*
 * Serializes an event to a JSON string through GsonUtils.
 */
package com.syronix.rlog.logger;

import com.dradenor.gson.GsonUtils;

public class JsonUtil {
    public static String toJsonStr(BaseEvent baseEvent) {
        return GsonUtils.toJson(baseEvent);
    }
}
