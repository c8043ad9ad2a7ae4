package com.baidu.homework.common.net.model.v1.common;

import com.android.volley.Request;
import com.baidu.homework.base.NetConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * A Net request: toString() is its full url, getParams() its POST fields, __aClass the reply model (String.class
 * for the raw reply). The method is POST unless __forceMethod makes Net take __method.
 */
public class InputBase {
    public int __method = Request.Method.POST;
    public Class<?> __aClass;
    public String __url;
    public boolean __needCache;
    public boolean __forceMethod;
    private final Map<String, String> configs = new HashMap<>();

    public Map<String, Object> getParams() {
        return new HashMap<>();
    }

    public void addConfig(String key, String value) {
        configs.put(key, value);
    }

    @Override
    public String toString() {
        return NetConfig.getHost() + __url;
    }
}
