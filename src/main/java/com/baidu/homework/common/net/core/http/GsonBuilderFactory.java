package com.baidu.homework.common.net.core.http;

import com.google.gson.Gson;

/**
 * The Gson the net library parses replies with.
 */
public class GsonBuilderFactory {
    public static Gson createBuilder() {
        return new Gson();
    }
}
