package com.baidu.homework.common.net.core;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.dradenor.net.OkHttpClientFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import zyb.okhttp3.Headers;
import zyb.okhttp3.MediaType;
import zyb.okhttp3.OkHttpClient;
import zyb.okhttp3.RequestBody;
import zyb.okhttp3.Response;
import zyb.okhttp3.ResponseBody;

/**
 * Volley's transport for Net: sends each request through an OkHttp client from OkHttpClientFactory, so the
 * factory's observers (trace headers, perf) see it. Also holds the tips (test traffic) switch.
 */
public class HWNetwork extends BaseHttpStack {
    private static volatile boolean sEnableTips;

    private OkHttpClient client;

    public static boolean isEnableTips() {
        return sEnableTips;
    }

    public static void setEnableTips(boolean enableTips) {
        sEnableTips = enableTips;
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            client = OkHttpClientFactory.getInstance().createClientBuilder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        zyb.okhttp3.Request.Builder builder = new zyb.okhttp3.Request.Builder().url(request.getUrl());
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        byte[] body = request.getBody();
        int method = request.getMethod();
        if (method == Request.Method.POST || (method == Request.Method.DEPRECATED_GET_OR_POST && body != null)) {
            builder.h(RequestBody.create(MediaType.d(request.getBodyContentType()),
                    body == null ? "" : new String(body, "UTF-8")));
        } else if (method == Request.Method.GET || method == Request.Method.DEPRECATED_GET_OR_POST) {
            builder.d();
        } else {
            throw new IOException("method not supported: " + method);
        }
        Response response = client().s(builder.build()).execute();
        try {
            List<Header> responseHeaders = new ArrayList<>();
            Headers h = response.k();
            for (int i = 0; i < h.h(); i++) {
                responseHeaders.add(new Header(h.f(i), h.j(i)));
            }
            ResponseBody responseBody = response.body();
            return new HttpResponse(response.code(), responseHeaders,
                    responseBody == null ? new byte[0] : responseBody.bytes());
        } finally {
            response.close();
        }
    }
}
