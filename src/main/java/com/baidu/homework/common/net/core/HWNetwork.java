/*
 * Sends Volley requests through one lazily built OkHttp client. performRequest times the exchange,
 * lets execute build the OkHttp request from the Volley one and copy the answer back into a
 * NetworkResponse, and then turns I/O failures and non-2xx codes into Volley errors. The tips flag
 * is static state, read and written without a lock.
 */
package com.baidu.homework.common.net.core;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dradenor.net.OkHttpClientFactory;

import java.io.IOException;
import java.net.SocketTimeoutException;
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
 * Volley's network for Net: sends each request through an OkHttp client from OkHttpClientFactory, so the
 * factory's observers (trace headers, perf) see it. A 4xx answer is a ClientError, 5xx a ServerError, no answer a
 * NoConnectionError or TimeoutError. Also holds the tips (test traffic) switch.
 */
public class HWNetwork implements Network {
    /**
     * Volatile, so a value set on one thread is seen by isEnableTips on any other thread.
     */
    private static volatile boolean sEnableTips;

    private OkHttpClient client;

    public static boolean isEnableTips() {
        return sEnableTips;
    }

    public static void setEnableTips(boolean enableTips) {
        sEnableTips = enableTips;
    }

    /**
     * Synchronized, so concurrent first calls build only one client, and every request after that
     * reuses it, with 30-second connect and read timeouts.
     */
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
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // Taken before execute, so the time reported in the NetworkResponse covers building the
        // request, the exchange and reading the body.
        long start = System.currentTimeMillis();
        NetworkResponse networkResponse;
        try {
            networkResponse = execute(request, start);
        } catch (SocketTimeoutException e) {
            throw new TimeoutError();
        } catch (IOException e) {
            throw new NoConnectionError(e);
        }
        int code = networkResponse.statusCode;
        // Example: 404 gives ClientError; 302, 503 or 101 fall through to ServerError; only 200 to
        // 299 return normally.
        if (code >= 400 && code < 500) {
            throw new ClientError(networkResponse);
        }
        if (code < 200 || code >= 300) {
            throw new ServerError(networkResponse);
        }
        return networkResponse;
    }

    private NetworkResponse execute(Request<?> request, long start) throws IOException, AuthFailureError {
        zyb.okhttp3.Request.Builder builder = new zyb.okhttp3.Request.Builder().url(request.getUrl());
        // getHeaders may throw AuthFailureError, which goes straight out of performRequest because
        // it is a VolleyError.
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        byte[] body = request.getBody();
        int method = request.getMethod();
        // For POST, or for the deprecated method when a body exists, a null body is passed on as
        // an empty byte array.
        if (method == Request.Method.POST || (method == Request.Method.DEPRECATED_GET_OR_POST && body != null)) {
            builder.h(RequestBody.create(MediaType.d(request.getBodyContentType()),
                    body == null ? new byte[0] : body));
        } else if (method == Request.Method.GET || method == Request.Method.DEPRECATED_GET_OR_POST) {
            builder.d();
        } else {
            // Every other method, for example PUT or DELETE, ends the call here before anything is
            // sent.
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
            // A response with no body yields an empty array, never null.
            byte[] data = responseBody == null ? new byte[0] : responseBody.bytes();
            // notModified is always false here.
            return new NetworkResponse(response.code(), data, false,
                    System.currentTimeMillis() - start, responseHeaders);
        } finally {
            // In finally, so the response is closed even when reading the body throws.
            response.close();
        }
    }
}
