/*
 * Reads typed values from a Uri's query string, each with a fallback used when the key is missing,
 * empty or unparsable. The string, int and float readers all fetch the raw value through
 * getQueryParameter, which Android throws UnsupportedOperationException on for opaque URIs such as
 * mailto:, and treat that case like a missing key. The boolean reader relies on Uri's own boolean
 * parsing instead. The one-argument overloads supply an empty string, 0 or false as the fallback.
 */
package com.syronix.page.model;

import android.net.Uri;
import android.text.TextUtils;

class HybridParamsInfoUtil {
    /**
     * Returns emptyVal both when the key is absent (getQueryParameter gives null) and when it is
     * present but empty, as in "?key=".
     */
    public static String getQueryParameterString(Uri uri, String key, String emptyVal) {
        String v = "";
        try {
            v = uri.getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(v)) {
            return v;
        } else {
            return emptyVal;
        }
    }

    public static String getQueryParameterString(Uri uri, String key) {
        return getQueryParameterString(uri, key, "");
    }


    public static int getQueryParameterInt(Uri uri, String key, int emptyVal) {
        String v = "";
        try {
            v = uri.getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        // isDigitsOnly rejects signs and decimals, so "-5" and "1.5" both yield emptyVal rather
        // than a parsed number.
        if (TextUtils.isEmpty(v) || !TextUtils.isDigitsOnly(v)) {
            return emptyVal;
        }
        try {
            // A value such as "99999999999" passes the digit check but exceeds the int range, so
            // it lands in the catch below.
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            // digits only, but out of int range
            return emptyVal;
        }
    }

    public static int getQueryParameterInt(Uri uri, String key) {
        return getQueryParameterInt(uri, key, 0);
    }

    public static boolean getQueryParameterBoolean(Uri uri, String key, boolean emptyVal) {
        try {
            // Android treats "false" and "0" (case-insensitive) as false and any other present
            // value as true, so "?key=no" returns true.
            return uri.getBooleanQueryParameter(key, emptyVal);
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        return emptyVal;
    }

    public static boolean getQueryParameterBoolean(Uri uri, String key) {
        return getQueryParameterBoolean(uri, key, false);
    }

    public static float getQueryParameterFloat(Uri uri, String key, float emptyVal) {
        String v = "";
        try {
            v = uri.getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(v)) {
            return emptyVal;
        }
        try {
            // Float.parseFloat also accepts forms like "1e3", "NaN" and leading or trailing
            // whitespace.
            return Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return emptyVal;
        }
    }
}
