package com.homework.lib_datareport.util;

public class CallerInfo {
    /** The calling thread, for the log line. */
    public static String getCaller() {
        return Thread.currentThread().getName();
    }
}
