package com.baidu.homework.base;

import com.android.volley.Request;
import com.baidu.homework.common.net.ErrorCode;
import com.baidu.homework.common.net.model.v1.common.InputBase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's network settings and hooks, as the net library reads them through NetConfig.
 */
public interface INetConfig {
    <T> T encrypt(T data, boolean usePostSafe);

    <T> T decrypt(T data);

    String getHost();

    String getHost(String key);

    String getOnlineHost();

    String getSignFromBaseUtil(List<String> params);

    boolean isBaseUtilInitSuccess();

    void processCookieHeader(Type type, List<String> cookies);

    void processLoginCookie(String url);

    /** Called when a request failed with errorCode. */
    void processErrorCode(Request request, ErrorCode errorCode);

    /** Adds the login cookie of a request to cookieList and to postCookie ("&name=value"). */
    void processZybussForInput(InputBase input, ArrayList<String> cookieList, StringBuilder postCookie);

    Map<String, String> getExtraNetCommonParams();
}
