/*
 * Builds HTTP requests whose URL carries a fixed set of app and device query parameters and runs
 * them asynchronously through a client from OkHttpClientFactory. get and both post overloads
 * prepare a Request, pass the URL through appendCommonParams, and hand off to triggerRequest,
 * which sets two 30-second values on a client builder and enqueues the call. Results reach the
 * caller only through OnRequestCallBack: onSuccess with the body text, or onFail with a message; a
 * null callback is accepted.
 */
package com.dradenor.basesdk.union.sdkconfig;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.homework.base.InitApplication;
import com.baidu.homework.common.net.Net;
import com.baidu.homework.common.utils.NetUtils;
import com.baidu.homework.common.utils.TextUtil;
import com.dradenor.base.ExceptionReporter;
import com.dradenor.net.OkHttpClientFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import zyb.okhttp3.Call;
import zyb.okhttp3.Callback;
import zyb.okhttp3.MediaType;
import zyb.okhttp3.OkHttpClient;
import zyb.okhttp3.Request;
import zyb.okhttp3.RequestBody;
import zyb.okhttp3.Response;

public class SimpleNetUtil {
    /**
     * Get请求
     */
    public static void get(final String url, final OnRequestCallBack callBack) {
        Request.Builder builder = new Request.Builder().d();

        builder.j(appendCommonParams(url));
        Request request = builder.b();
        triggerRequest(request, callBack);
    }


    /**
     * Returns an empty string for a null or empty url; otherwise appends the common parameters
     * after the right separator.
     */
    static String appendCommonParams(final String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        // Example: "/stat" becomes "/stat?appId=…", while "/stat?x=1" becomes "/stat?x=1&appId=…".
        if (url.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        // String values go through TextUtil.encode; vc and sdk are appended as plain numbers and
        // os is always the literal android.
        sb.append("appId=").append(TextUtil.encode(InitApplication.getAppid()))
                .append("&cuid=").append(TextUtil.encode(InitApplication.getCuid()))
                .append("&channel=").append(TextUtil.encode(InitApplication.getChannel()))
                .append("&token=").append(TextUtil.encode(Net.TOKEN))
                .append("&vc=").append(InitApplication.getVersionCode())
                .append("&vcname=").append(TextUtil.encode(InitApplication.getVersionName()))
                .append("&os=").append("android").append("&sdk=")
                .append(Build.VERSION.SDK_INT).append("&operatorid=")
                .append(TextUtil.encode(NetUtils.getOperatorId()))
                .append("&device=").append(TextUtil.encode(Build.MODEL))
                .append("&pkgName=").append(TextUtil.encode(InitApplication.getApplication().getPackageName()));
        return sb.toString();
    }

    /**
     * 数据回调接口
     */
    public interface OnRequestCallBack {

        void onSuccess(String returnMessage);

        void onFail(String errorMsg);
    }

    /**
     * 触发请求
     */
    private static void triggerRequest(Request request, final OnRequestCallBack callBack) {
        // An exception thrown while building the client or enqueueing is printed, reported to
        // ExceptionReporter and passed to onFail, so the caller still hears of the failure.
        try {
            //okHttpClient实例对象
            OkHttpClient.Builder builder = OkHttpClientFactory.getInstance().createClientBuilder();
            builder.e(30, TimeUnit.SECONDS);
            builder.m(30, TimeUnit.SECONDS);
            //生成okHttpClient实例
            OkHttpClient httpClient = builder.b();

            //生成call对象 加入调度管理=>执行请求
            Call call = httpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (callBack != null) {
                        callBack.onFail(e.getMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (callBack != null) {
                        // A response where m() is false goes to onFail with n() as the message,
                        // and its body is not read.
                        if (response.m()) {
                            callBack.onSuccess(response.e().string());
                            try {
                                response.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            //请求成功，相应错误
                            callBack.onFail(response.n());

                        }
                        // Runs on both branches once the callback returns; an exception from close
                        // is only printed.
                        try {
                            response.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            ExceptionReporter.report(e);
            if (callBack != null) {
                callBack.onFail(e.getMessage());
            }
        }
    }

    /**
     * post请求
     */
    public static void post(String url, OnRequestCallBack callBack) {
        // Sends an empty body labelled as UTF-8 JSON.
        post(url, "application/json;charset=utf-8", "", callBack);
    }


    /**
     * post请求
     */
    public static void post(String url, final String mediaType, String content, OnRequestCallBack callBack) {

        // The body is built from content and the media type parsed by MediaType.d; the URL then
        // gets the same common parameters as in get.
        RequestBody body = RequestBody.create(MediaType.d(mediaType), content);

        Request.Builder builder = new Request.Builder();

        builder.h(body);
        builder.j(appendCommonParams(url));
        Request request = builder.b();
        triggerRequest(request, callBack);
    }
}
