package com.dradenor.privacy;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Reads a private value from the system once and keeps it; an empty answer is not kept.
 */
public class TMAtomicOnceGetters {
    private static final AtomicReference<String> sAndroidId = new AtomicReference<>();

    public static String getAndroidId(Context context) {
        String id = sAndroidId.get();
        if (id == null) {
            id = PrivateApis.getAndroidId(context);
            if (!TextUtils.isEmpty(id) && !sAndroidId.compareAndSet(null, id)) {
                id = sAndroidId.get();
            }
        }
        return id;
    }
}
