/*
 * Turns a request object into a Cronet UrlRequest built on the shared engine from
 * CronetEngineHolder. When a client is given, its timeouts and proxy settings are copied onto the
 * builder. Headers are forwarded except for a few the method takes over: four common identity
 * headers are filled from InitApplication when the request lacks them, and a trace id header is
 * rebuilt to match a request annotation. A body is sent either as a streaming upload provider or
 * as a byte array read fully into an okio Buffer. toHex, md5Hex and generateTraceId produce the
 * random 16-character annotation used when no usable trace id comes in.
 */
package zyb.okhttp3.cronet;

import android.text.TextUtils;

import com.dradenor.infra.commoncore.InitApplication;
import com.dradenor.org.chromium.net.CronetEngine;
import com.dradenor.org.chromium.net.RequestFinishedInfo;
import com.dradenor.org.chromium.net.UploadDataProvider;
import com.dradenor.org.chromium.net.UploadDataProviders;
import com.dradenor.org.chromium.net.UrlRequest;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.Executor;

import okio.Buffer;

import zyb.okhttp3.OkHttpClient;
import zyb.okhttp3.Request;

class CronetRequestFactory {

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static UrlRequest buildRequest(OkHttpClient client,
                                          Request originRequest,
                                          Executor executor,
                                          UrlRequest.Callback callback,
                                          RequestFinishedInfo.Listener listener) throws IOException {
        // 获取cronetengine单例
        CronetEngine engine = CronetEngineHolder.getInstance().getEngine();

        // The engine is fetched before this check, so a null request still obtains the engine and
        // then fails with a RuntimeException before any builder is made.
        if (originRequest == null) {
            throw new RuntimeException("request is null!");
        }

        // url
        String urlStr = originRequest.i().toString();

        UrlRequest.Builder builder = engine.newUrlRequestBuilder(urlStr, callback, executor);
        // With a null client no timeout or proxy is set, and the builder keeps its own defaults.
        if (client != null) {
            // 设置连接超时时间
            builder.setConnectTimeout(client.e());
            // 设置读数据超时时间
            builder.setReadTimeout(client.D());
            // 设置写数据超时时间
            builder.setWriteTimeout(client.I());
            //代理
            String proxyUrl = ProxyHelper.resolveProxyHost(client.x());
            // The host resolved by ProxyHelper takes precedence; only an empty or null result
            // falls back to the value taken from the client.
            if (TextUtils.isEmpty(proxyUrl)) {
                proxyUrl = client.B();
            }

            builder.setRequestProxy(proxyUrl, client.C(), client.z());
        }
        // 性能监控
        builder.setRequestFinishedListener(listener);

        // 设置请求类型
        final String method = originRequest.g();
        builder.setHttpMethod(method);

        // 设置优先级
        if (originRequest.f()) {
            // 忽略正在跑的队列，插队执行
            builder.highestPriorityAndIgnoreLimit();
        }

        // 下面设置头部信息
        zyb.okhttp3.s headers = originRequest.d();
        String traceId = "";
        String cuid = "";
        String did = "";
        String adid = "";
        String source = "";
        // Names are matched case-insensitively. Five headers are captured instead of forwarded so
        // each is added exactly once below, and Accept-Encoding is dropped. If one of these names
        // repeats, the last value wins.
        for (int i = 0; i < headers.h(); i++) {
            if ("X-Zyb-Trace-Id".equalsIgnoreCase(headers.f(i))) {
                traceId = headers.j(i);
            } else if ("zyb-cuid".equalsIgnoreCase(headers.f(i))) {
                cuid = headers.j(i);
            } else if ("zyb-did".equalsIgnoreCase(headers.f(i))) {
                did = headers.j(i);
            } else if ("zyb-adid".equalsIgnoreCase(headers.f(i))) {
                adid = headers.j(i);
            } else if ("na__zyb_source__".equalsIgnoreCase(headers.f(i))) {
                source = headers.j(i);
            } else if ("Accept-Encoding".equalsIgnoreCase(headers.f(i))) {
                // 忽略okhttp中的accept-encoding
            } else {
                builder.addHeader(headers.f(i), headers.j(i));
            }
        }

        // 添加4个公共头部
        if(TextUtils.isEmpty(cuid)){
            cuid = InitApplication.getCuid();
        }
        builder.addHeader("zyb-cuid", cuid);

        if(TextUtils.isEmpty(did)){
            did = InitApplication.getDid();
        }
        builder.addHeader("zyb-did", did);

        if(TextUtils.isEmpty(adid)){
            adid = InitApplication.getAdid();
        }
        if(TextUtils.isEmpty(source)){
            source = InitApplication.getAppId();
        }

        builder.addHeader("zyb-adid", adid);
        builder.addHeader("na__zyb_source__", source);

        // 头部添加traceId
        String requestAnnotation = null;
        // An incoming trace id is reused only when it is longer than 16 characters and contains
        // ":0:1"; its first 16 characters become the annotation. For example
        // "0123456789abcdef:0123456789abcdef:0:1" gives "0123456789abcdef". Anything else,
        // including an empty value, gets a freshly generated id.
        if (!TextUtils.isEmpty(traceId) && (traceId.length() > 16 && traceId.contains(":0:1"))) {
            // 自带traceID
            requestAnnotation = traceId.substring(0, 16);
        } else {
            // 否则添加一个traceID
            requestAnnotation = generateTraceId();
        }

        // The header is rebuilt from the annotation even when an incoming id was reused, so the
        // sent value always has the form "annotation:annotation:0:1".
        traceId = buildTraceId(requestAnnotation);
        // 添加头部
        builder.addHeader("X-Zyb-Trace-Id", traceId);
        // 添加抓包
        builder.addRequestAnnotation(requestAnnotation);

        // 设置缓存策略
        // 如果要用cronet的cache就不要disable
        builder.disableCache();

        // 是否有body
        zyb.okhttp3.y requestBody = originRequest.a();
        if (requestBody != null) {
            zyb.okhttp3.v type = requestBody.b();
            // A body without a media type is labelled as form-urlencoded rather than being sent
            // with no Content-Type.
            if (type != null) {
                // 需要设置类型
                builder.addHeader("Content-Type", type.toString());
            } else {
                builder.addHeader("Content-Type", "application/x-www-form-urlencoded");
            }

            // The streaming branch hands the body to the provider as-is; the other branch
            // serialises the whole body into memory before the request is built.
            if (requestBody.g()) {
                // 流上传
                UploadDataProvider uploadDataProvider = UploadDataProviders.create(requestBody.f());
                builder.setUploadDataProvider(uploadDataProvider, executor);
            } else {
                // 如果是普通的post，直接读
                Buffer buffer = new Buffer();
                requestBody.h(buffer);
                UploadDataProvider closeableUploadDataProvider = UploadDataProviders.create(buffer.readByteArray());
                builder.setUploadDataProvider(closeableUploadDataProvider, executor);
            }
        }

        UrlRequest urlRequest = builder.build();
        return urlRequest;
    }

    /**
     * Each byte becomes two lowercase hex characters, high nibble first: masking with 0xFF turns
     * (byte) -1 into 255, which gives "ff", and 0x0A gives "0a". An empty array yields an empty
     * string; null is rejected.
     */
    static String toHex(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException("length < 0 || bytes == null");
        }

        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >> 4 & 0xF];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0xF];
        }

        return new String(hexChars);
    }

    /**
     * For annotation "abc" this returns "abc:abc:0:1". With a 16-character annotation the result
     * passes the reuse check in buildRequest.
     */
    private static String buildTraceId(String requestAnnotation) {
        return String.format("%s:%s:0:1", requestAnnotation, requestAnnotation);
    }

    /**
     * The MD5 of a random UUID string gives 32 hex characters, and the first 16 are kept.
     */
    private static String generateTraceId() {
        return md5Hex(UUID.randomUUID().toString()).substring(0, 16);
    }

    /**
     * The text is encoded with the platform default charset. If MD5 is unavailable the input is
     * returned unchanged, so generateTraceId would then keep the first 16 characters of the UUID
     * itself.
     */
    static String md5Hex(String content) {
        String result;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] md5Bytes = md5.digest(content.getBytes());
            result = toHex(md5Bytes);
        } catch (NoSuchAlgorithmException e) {
            result = content;
        }
        return result;
    }
}
