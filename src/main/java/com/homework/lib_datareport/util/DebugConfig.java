package com.homework.lib_datareport.util;

public class DebugConfig {
    /** Turns on the datareport logs; ApmInfo.debug is this same field. */
    public static boolean debug;
}
