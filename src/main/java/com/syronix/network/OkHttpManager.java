/*
 * Runs HTTP requests from a request builder on a client that OkHttpInstance supplies for the given
 * connect and read timeouts, either asynchronously through a callback or synchronously into an
 * OkResult. The async path wraps the caller's OKReturnCall in a library callback that picks
 * onResponse or onFailure from response.m() and then closes the response. The sync path fills an
 * OkResult with the call, the response and a success flag. A null builder ends either path at
 * once: no callback fires, and the sync path returns null.
 */
package com.syronix.network;

import com.syronix.hybrid.util.HybridLogUtils;
import com.syronix.mark.DeprecatedFile;

import java.io.IOException;

import zyb.okhttp3.OkHttpClient;
import zyb.okhttp3.Request;
import zyb.okhttp3.Response;
import zyb.okhttp3.e_2;
import zyb.okhttp3.f_2;

@Deprecated
@DeprecatedFile(mark = "之后会被替代")
public class OkHttpManager {

    /**
     * Returns before the request completes; returnCall is used inside the callback without a null
     * check, so it must be non-null by the time a result arrives.
     */
    static public void executeASyncRequest(Request.a builder, int connectTimeoutSeconds, int readTimeoutSeconds, final OKReturnCall returnCall, String logKey) {
        if (builder == null)
            return;
        Request request = builder.b();
        f_2 callback = new f_2() {
            @Override
            public void onFailure(e_2 call, IOException e) {
                returnCall.onFailure(call, e);
            }

            @Override
            public void onResponse(e_2 call, Response response) throws IOException {

                // When m() is false, the response is turned into an IOException carrying g(), so
                // the caller receives it through onFailure and never sees that response object.
                if (response.m()) {
                    returnCall.onResponse(call, response);
                } else {
                    IOException e = new IOException("error response code:" + response.g());
                    returnCall.onFailure(call, e);
                }

                // The response is closed after the caller's method returns, so onResponse must
                // read what it needs before returning; an exception from close is printed and
                // swallowed.
                try {
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        OkHttpInstance.getInstance().getOkHttpClient(connectTimeoutSeconds, readTimeoutSeconds).s(request).a(callback);
    }

    /**
     * Same as the five-argument form with logging switched on.
     */
    public static OkResult executeSyncRequest(Request.a builder, int connectTimeoutSeconds, int readTimeoutSeconds, String logKey) {
        return executeSyncRequest(builder, connectTimeoutSeconds, readTimeoutSeconds, logKey, true);
    }

    /**
     * Blocks until the call finishes; the result's call is set before executing, so the caller can
     * still reach it when execution throws.
     */
    public static OkResult executeSyncRequest(Request.a builder, int connectTimeoutSeconds, int readTimeoutSeconds,String logKey, boolean enableLog) {
        if (builder == null)
            return null;

        OkResult result = new OkResult();

        OkHttpClient okHttpClient = OkHttpInstance.getInstance().getOkHttpClient(connectTimeoutSeconds, readTimeoutSeconds);
        Request request = builder.b();
        e_2 call = okHttpClient.s(request);
        result.call = call;
        // Stays false unless m() is true; this method never closes result.response, even when m()
        // is false.
        result.isSuccess = false;

        if (enableLog) {
            HybridLogUtils.e("dnslog OkHttpExecutor 创建同步okhttp请求，address = " + request.i());
        }

        Response response;
        try {

            response = call.execute();
            result.response = response;

            if (response.m()) {
                result.isSuccess = true;
            } else {
                IOException e = new IOException("error response code:" + response.g());
                // Thrown only to reach the catch below, which just prints it, so the response
                // stays in result while isSuccess stays false.
                throw e;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    static public class OkResult {
        public e_2 call;
        public Response response;
        public boolean isSuccess;
    }

    public interface OKReturnCall {
        void onFailure(e_2 call, IOException e);

        void onResponse(e_2 call, Response response);
    }

}
