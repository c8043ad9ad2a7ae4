/*
 * Decides whether a WebView GET for an HTML page may be fetched natively, and converts between the
 * WebView request and response wrappers and okhttp3 types. canDoIntercept gates on the flag set by
 * enable, the method, scheme, conditional headers, a page-like path and either the level from
 * setInterceptLevel or a per-URL naInterceptFlag=1. transformWebResourceRequest copies headers and
 * cookies into an okhttp3 Request, and transformOkhttpResponse turns a Response into a
 * WebResourceResponse, checking MIME type and status code. Both switches are static volatile
 * fields shared by every caller.
 */
package com.syronix.intercept;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import com.baidu.homework.common.utils.DelayInitializer;
import com.baidu.homework.common.utils.SafeNumberUtils;
import com.syronix.common.web.CookieManager;
import com.syronix.common.web.WebResourceRequest;
import com.syronix.common.web.WebResourceResponse;
import com.syronix.common.web.WebView;
import com.syronix.utils.H5HttpUtils;
import com.dradenor.net.OkHttpClientFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zyb.okhttp3.Headers;
import zyb.okhttp3.MediaType;
import zyb.okhttp3.OkHttpClient;
import zyb.okhttp3.Request;
import zyb.okhttp3.Response;

public class NativeInterceptUtil {

    private static final int MAX_REDIRECT = 5;
    private static final String SWITCH_STR = "naInterceptFlag";
    private static final String KEY_COOKIE = "Cookie";
    private static final String TAG = "HyNaIntercept";

    //请求头含有这些条件请求头时不做拦截
    private static final ArrayList<String> HEADER_TO_REMOVE = new ArrayList<>();
    static {
        HEADER_TO_REMOVE.add("If-None-Match");
        HEADER_TO_REMOVE.add("If-Modified-Since");
    }
    /**
     * False by default, so canDoIntercept refuses everything until enable(true); volatile so a
     * change on one thread is seen by others without locking.
     */
    private static volatile boolean sEnabled = false;

    private static void attachWebViewCookie(boolean isUseX5Cookie, String urlString, Request.Builder builder) {
        // The com.syronix CookieManager is asked first; only when it has nothing for the URL does
        // isUseX5Cookie pick the X5 or the android.webkit store as fallback.
        String cookie = CookieManager.getInstance().getCookie(urlString);
        if (TextUtils.isEmpty(cookie)) {
            if (isUseX5Cookie) {
                cookie = com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(urlString);
            } else {
                cookie = android.webkit.CookieManager.getInstance().getCookie(urlString);
            }
        }
        if (!TextUtils.isEmpty(cookie)) {
            builder.a(KEY_COOKIE, cookie);
        }
    }

    /**
     * 校验请求，判断是否能执行拦截请求
     * @param request request请求
     * @return boolean能否拦截请求
     */
    static boolean canDoIntercept(WebResourceRequest request) {
        if (!sEnabled) {//check enabled
            return false;
        }
        if (!"GET".equalsIgnoreCase(request.getMethod())) {//only for "GET"
            return false;
        }
        Uri parsedUrl = request.getUrl();
        if (!H5HttpUtils.isHttpScheme(parsedUrl.getScheme())) {
            return false;
        }
        String urlPath = parsedUrl.getPath();
        if (urlPath == null) {
            return false;
        }
        if (hasSkipHeader(request.getRequestHeaders())) {
            return false;
        }
        String switchStr = parsedUrl.getQueryParameter(SWITCH_STR);
        int switchValue = -1;
        if (switchStr != null) {
            // A missing flag keeps -1, and -1 is also the fallback given to SafeNumberUtils for an
            // unparsable one; only the value 1 counts in the final test.
            switchValue = SafeNumberUtils.toInt(switchStr, -1);
        }
        // /a/index.html, /a/page.htm and /a/ pass, while /a/app.js is refused even with
        // naInterceptFlag=1.
        boolean pageMatch = (urlPath.endsWith(".html") || urlPath.endsWith(".htm") || urlPath.endsWith("/"));
        if (!pageMatch) {
            return false;
        }
        // Level 0 with ?naInterceptFlag=1 passes; level 2 without the flag does not.
        return 1 == sInterceptLevel || switchValue == 1;
    }

    static int checkResponseCode(int responseCode) throws IOException {
        // Codes 100 to 299 and 400 to 599 are returned unchanged; others, such as 304 or 600,
        // throw, so transformOkhttpResponse builds no response for them.
        if (!(responseCode < 100 || responseCode > 299) || (responseCode >= 400 && responseCode <= 599)) {
            return responseCode;
        }
        throw new IOException("responseCode invalid!");
    }

    static String checkResponseMessage(String message) {
        return TextUtils.isEmpty(message) ? "unknown" : message;
    }

    /**
     * 拦截h5 页面的native拦截
     * @param webView webView
     * @param isUseX5Cookie 是否使用X5的cookie
     * @param webResourceRequest 请求
     * @return 拦截结果，始终为null
     */
    public static WebResourceResponse interceptHtmlRequest(WebView webView, boolean isUseX5Cookie, WebResourceRequest webResourceRequest) {
        return null;
    }

    public static void enable(boolean enable) {
        NativeInterceptUtil.sEnabled = enable;
    }

    private static Map<String, String> fetchResponseHeaders(Headers headers) {
        Map<String, String> headerMap = new HashMap<>();
        Map<String, List<String>> listMap = headers.i();
        Iterator<Map.Entry<String, List<String>>> iterator = listMap.entrySet().iterator();
        String key;
        List<String> valueList;
        while (iterator.hasNext()) {
            Map.Entry<String, List<String>> entry = iterator.next();
            key = entry.getKey();
            // Empty value lists are skipped, and repeated values overwrite each other, so two
            // Set-Cookie values a then b leave only b.
            if ((valueList = entry.getValue()).isEmpty()) {
                continue;
            }
            for (String headerVal : valueList) {
                headerMap.put(key, headerVal);
            }
        }
        return headerMap;
    }

    private static OkHttpClient getWebOkhttpClient() {
        return webOkHttpClient.get();
    }

    private static boolean hasSkipHeader(Map<String, String> header) {
        if (header != null) {
            Set<String> keySet = header.keySet();
            Iterator<String> keyIterator = keySet.iterator();

            String headerKey;
            do {
                if (!keyIterator.hasNext()) {
                    return false;
                }
                headerKey = keyIterator.next();
            } while(!HEADER_TO_REMOVE.contains(headerKey));

            return true;
        } else {
            return false;
        }
    }

    private static void setCookieRecursive(@Nullable Response response) {
        if (response == null) {
            return;
        }
        // Recursing into p() before the loop stores the deepest response's cookies first and this
        // one's last; null ends the recursion.
        setCookieRecursive(response.p());

        String url = response.s().i().toString();
        List<String> cookies = response.k().k("Set-Cookie");
        for (String cookie : cookies) {
            CookieManager.getInstance().setCookie(url, cookie);
        }
    }

    private static volatile int sInterceptLevel = 0;

    /**
     * Starts from OkHttpClientFactory's builder and applies the settings below; getWebOkhttpClient
     * reads the result through webOkHttpClient.get().
     */
    private static final DelayInitializer<OkHttpClient> webOkHttpClient = new DelayInitializer<>(() -> {
        OkHttpClient.Builder clientBuilder = OkHttpClientFactory.getInstance().createClientBuilder();
        clientBuilder.p(true);
        clientBuilder.q(false);
        clientBuilder.h(false);
        clientBuilder.i(false);
        clientBuilder.c(null);
        return clientBuilder.b();
    });



    public static void setInterceptLevel(int interceptLevel) {
        NativeInterceptUtil.sInterceptLevel = interceptLevel;
    }

    @Nullable
    static WebResourceResponse transformOkhttpResponse(Response okhttpResponse) throws IOException {
        // A missing e() or content type returns null, while an unknown MIME type or a rejected
        // status code throws IOException.
        if (okhttpResponse.e() == null) {
            return null;
        }
        MediaType mediaType = okhttpResponse.e().contentType();
        if (mediaType == null) {
            return null;
        }
        String mimeType = mediaType.f() + "/" + mediaType.e();
        // text/html is kept; a type MimeTypeMap lacks becomes null and throws below.
        if (!MimeTypeMap.getSingleton().hasMimeType(mimeType)) {
            //过滤未被收录的mimeType
            mimeType = null;
        }
        if (mimeType == null) {
            throw new IOException("mimeType null");
        }
        String encoding = mediaType.a() != null ? mediaType.a().toString() : null;
        int responseCode = checkResponseCode(okhttpResponse.g());
        String reasonPhrase = checkResponseMessage(okhttpResponse.n());
        Map<String, String> resHeaderMap = fetchResponseHeaders(okhttpResponse.k());
        InputStream inputStream = null;
        if (okhttpResponse.m()) {
            inputStream = new ByteArrayInputStream(okhttpResponse.e().bytes());
        }
        // When m() is false no body is read, and an empty stream keeps the response's stream
        // non-null.
        if (inputStream == null) {
            inputStream = new ByteArrayInputStream(new byte[] {});
        }
        return new WebResourceResponse(mimeType, encoding, responseCode, reasonPhrase, resHeaderMap, inputStream);
    }

    static Request transformWebResourceRequest(boolean isUseX5Cookie, WebResourceRequest webViewRequest) {
        String urlString = webViewRequest.getUrl().toString();
        Request.Builder builder = (new Request.Builder()).j(urlString).d();
        Map<String, String> headers = webViewRequest.getRequestHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.a(entry.getKey(), entry.getValue());
            }
        }
        // Cookies are attached after the WebView headers are copied, so both are on the builder
        // before b() runs.
        attachWebViewCookie(isUseX5Cookie, urlString, builder);
        return builder.b();
    }
}
