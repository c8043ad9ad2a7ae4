/*
 * Reads typed values from a URL's query string, and normalizes URLs whose fragment holds its own
 * "?query". Each getter first rejects an empty url through the shared non-empty check, then parses
 * it with android.net.Uri. When the key is missing, empty or not parseable for the target type,
 * the getter falls back to a default, or to 0, false or "". checkInputUrl moves a query hidden in
 * the fragment into the real query, where Uri's parameter lookups can find it.
 */
package com.syronix.page.utils;

import android.net.Uri;
import android.text.TextUtils;

public class HybridQueryParseUtils {
    /**
     * Returns true when url is non-null and non-empty; every caller treats true as "usable URL".
     */
    private static boolean checkInValidUrl(String url) {
        return !(TextUtils.isEmpty(url));
    }

    /**
     * True whenever the key appears, even with an empty value: for "?a=&b=1", key "a" gives ""
     * rather than null. Non-hierarchical URIs such as "mailto:x" make getQueryParameter throw
     * UnsupportedOperationException, which is caught and treated as absent.
     */
    public static boolean queryHasParam(String url, String val) {
        if (checkInValidUrl(url)) {
            String result = null;
            try {
                result = Uri.parse(url).getQueryParameter(val);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
            if (result != null) {
                return true;
            }
        }
        return false;
    }


    /**
     * An empty value such as "k=" counts as absent and yields defaultValue.
     */
    public static String getLiveQueryParameterString(String url, String key, String defaultValue) {
        if (!checkInValidUrl(url)) {
            return defaultValue;
        }
        Uri uri = Uri.parse(url);
        String value = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defaultValue;
    }

    public static int getLiveQueryParameterInt(String url, String key, int defaultValue) {
        if (!checkInValidUrl(url)) {
            return defaultValue;
        }
        Uri uri = Uri.parse(url);
        String value = uri.getQueryParameter(key);
        // isDigitsOnly rejects signs and decimals, so "-5" or "1.5" give defaultValue; the catch
        // covers digit strings too long for int, e.g. "9999999999".
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
    /**
     * Returns 0 when the url is empty or the value is missing, empty or not all digits.
     */
    public static long getLiveQueryParameterLong(String url, String key) {
        if (!checkInValidUrl(url)) {
            return 0;
        }
        Uri uri = Uri.parse(url);
        String value = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            return Long.parseLong(value);
        }
        return 0;
    }
    public static boolean getLiveQueryParameterBoolean(String url, String key, boolean defaultValue) {
        if (!checkInValidUrl(url)) {
            return defaultValue;
        }
        Uri uri = Uri.parse(url);
        // Android returns defaultValue only when the key is absent; "false" or "0" (any case) give
        // false, and any other value, including empty, gives true.
        return uri.getBooleanQueryParameter(key, defaultValue);
    }

    public static float getLiveQueryParameterFloat(String url, String key, float defaultValue) {
        if (!checkInValidUrl(url)) {
            return defaultValue;
        }
        Uri uri = Uri.parse(url);
        String value = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                // Unlike the int path there is no digits-only filter, so signed and decimal text
                // such as "-1.5" parses; other text falls back to defaultValue.
                return Float.parseFloat(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;

    }

    /**
     * Unlike the three-argument overload, this gives "" only for an empty url; a missing key
     * returns null and an empty value returns "".
     */
    public static String getLiveQueryParameterString(String url, String key) {
        if (!checkInValidUrl(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String s = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(s)) {
        }
        return s;
    }

    public static int getLiveQueryParameterInt(String url, String key) {
        return getLiveQueryParameterInt(url, key, 0);
    }

    public static boolean getLiveQueryParameterBoolean(String url, String key) {
        if (!checkInValidUrl(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return uri.getBooleanQueryParameter(key, false);
    }

    /**
     * 把 fragment 中 ? 之后的参数移到地址的查询部分，fragment 只保留 ? 之前的部分
     */
    public static String checkInputUrl(String url) {
        if (TextUtils.isEmpty(url)) {//为空，直接返回空
            return "";
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return url;
        }
        String fragment = uri.getEncodedFragment();
        if (TextUtils.isEmpty(fragment)) {
            return url;
        }
        if (!fragment.contains("?")) {//fragment中不包含？
            return url;
        }
        //fragment中包含？
        String[] split = fragment.split("\\?", -1);
        //0为fragment中?前的部分 1为参数
        String ssp = uri.getEncodedSchemeSpecificPart();
        StringBuilder sb = new StringBuilder();
        sb.append(uri.getScheme());
        sb.append(":");
        sb.append(ssp);
        //检查最后是否加上‘&’
        if (ssp.contains("?")) {
            sb.append("&");
        }else {
            sb.append("?");
        }
        sb.append(split[1]);
        sb.append("#");
        sb.append(split[0]);
        return sb.toString();
    }

}
