/*
 * Request input for the token-bind call. buildInput is the only way to build it. The constructor
 * points the reply model at this class and the path at URL, and getParams turns token, type and
 * gradeId into the POST fields.
 */
package com.baidu.homework.common.net.model.v1;

import com.baidu.homework.common.net.model.v1.common.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Binds this device's push token to the user on the app's own server (reply data is empty).
 */
public class UregisterUserTokenBind implements Serializable {

    public static class Input extends InputBase {
        public static final String URL = "/uregister/user/tokenbind";

        private final String token;
        private final long type;
        private final int gradeId;

        private Input(String token, long type, int gradeId) {
            // Net parses the reply into this outer class, which has no fields.
            this.__aClass = UregisterUserTokenBind.class;
            // InputBase.toString prepends NetConfig.getHost(), so the full url is host plus
            // /uregister/user/tokenbind.
            this.__url = URL;
            this.token = token;
            this.type = type;
            this.gradeId = gradeId;
        }

        public static Input buildInput(String token, long type, int gradeId) {
            return new Input(token, type, gradeId);
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();
            params.put("token", token);
            // type goes in boxed as a Long and gradeId as an Integer.
            params.put("type", type);
            params.put("gradeId", gradeId);
            return params;
        }
    }
}
