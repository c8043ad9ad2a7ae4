package com.syronix.utils;

/** Url helpers of the hybrid layer. */
public class H5HttpUtils {
    public static boolean isHttpScheme(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
