package com.syronix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

/** Images passed by pages as base64 text. */
public class BitmapUtils {
    /** The base64 part of a "data:image/...;base64,xxx" string (the string itself without a prefix). */
    public static String split64Str(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        int comma = data.indexOf(',');
        return data.startsWith("data:") && comma >= 0 ? data.substring(comma + 1) : data;
    }

    public static Bitmap decode64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
