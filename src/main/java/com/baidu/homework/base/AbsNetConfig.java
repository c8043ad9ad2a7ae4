/*
 * Lets a subclass implement INetConfig by writing only getHost(). encrypt and decrypt return their
 * input unchanged, and the keyed and online hosts fall back to getHost(). Signing reports not
 * ready with an empty sign, the cookie and error hooks do nothing, and there are no extra common
 * parameters.
 */
package com.baidu.homework.base;

import com.android.volley.Request;
import com.baidu.homework.common.net.ErrorCode;
import com.baidu.homework.common.net.model.v1.common.InputBase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Defaults for INetConfig: no encryption, no signature, no extra cookies or parameters.
 */
public abstract class AbsNetConfig implements INetConfig {
    @Override
    public <T> T encrypt(T data, boolean usePostSafe) {
        return data;
    }

    @Override
    public <T> T decrypt(T data) {
        return data;
    }

    @Override
    public String getHost(String key) {
        return getHost();
    }

    @Override
    public String getOnlineHost() {
        return getHost();
    }

    @Override
    public String getSignFromBaseUtil(List<String> params) {
        return "";
    }

    @Override
    public boolean isBaseUtilInitSuccess() {
        // Returning false makes Net.signUrlString skip adding a sign.
        return false;
    }

    @Override
    public void processCookieHeader(Type type, List<String> cookies) {
    }

    @Override
    public void processLoginCookie(String url) {
    }

    @Override
    public void processErrorCode(Request request, ErrorCode errorCode) {
    }

    @Override
    public void processZybussForInput(InputBase input, ArrayList<String> cookieList, StringBuilder postCookie) {
    }

    @Override
    public Map<String, String> getExtraNetCommonParams() {
        // Net.appendCommonParams treats null as no extra parameters.
        return null;
    }
}
