package com.baidu.homework.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TextUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** URL-encodes s as UTF-8; null gives "". */
    public static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** The int value of s, or 0 when it is no number. */
    public static int transformToInt(String s) {
        return SafeNumberUtils.toInt(s, 0);
    }
}
