/*
 * Every API call becomes an InputRequest. post encrypts the input through the current INetConfig,
 * picks the HTTP method and appends common query parameters to the url. It then queues the request
 * on one lazily made RequestQueue with a disk cache and HWNetwork. The request sends the config's
 * login cookies as a Cookie header and as extra body fields, and parses the reply. A failure goes
 * through processErrorCode before the error listener; a parsed model is decrypted unless it
 * implements SkipDecrypt. TOKEN and the map given to init are shared static state, read on each
 * url build.
 */
package com.baidu.homework.common.net;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.FileDownloadRequest;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baidu.homework.base.INetConfig;
import com.baidu.homework.base.InitApplication;
import com.baidu.homework.base.NetConfig;
import com.baidu.homework.common.net.core.HWNetwork;
import com.baidu.homework.common.net.core.http.GsonBuilderFactory;
import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.common.utils.TextUtil;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's API client over Volley (sent through HWNetwork). A reply is JSON {errNo, errstr, data}: errNo 0 gives
 * data parsed into the Input's __aClass (String.class gives the raw reply), any other errNo a NetError with the
 * server's code. Listeners are called on the main thread.
 */
public class Net {
    /**
     * Sent as the token query parameter on every url that appendCommonParams builds; read without
     * locking.
     */
    public static String TOKEN = "";

    private static Context sContext;
    /**
     * A LinkedHashMap keeps the parameters in the order init gave them; access is guarded by
     * locking on the map itself.
     */
    private static final Map<String, String> sCommonParams = new LinkedHashMap<>();
    private static RequestQueue sQueue;
    private static FileDownloader sFileDownloader;

    public abstract static class SuccessListener<T> implements Response.Listener<T> {
        @Override
        public abstract void onResponse(T response);
    }

    public abstract static class ErrorListener implements Response.ErrorListener {
        @Override
        public final void onErrorResponse(VolleyError error) {
            // Converts Volley's error to a NetError before the subclass sees it; final, so
            // subclasses handle only NetError.
            onErrorResponse(NetError.of(error));
        }

        public abstract void onErrorResponse(NetError error);
    }

    /** Downloads a url into a file; the listener hears on the main thread. */
    public static class FileDownloader {
        public void add(String filePath, String url, FileDownloadRequest.FileDownloadListener listener) {
            // Uses the same shared queue as the API calls.
            queue(sContext).add(new FileDownloadRequest(filePath, url, listener));
        }
    }

    public static void init(Context context, Map<String, String> commonParams) {
        // Replaces rather than merges the common parameters from any earlier call; a null map
        // leaves none.
        sContext = context.getApplicationContext();
        synchronized (sCommonParams) {
            sCommonParams.clear();
            if (commonParams != null) {
                sCommonParams.putAll(commonParams);
            }
        }
    }

    private static synchronized RequestQueue queue(Context context) {
        if (sQueue == null) {
            // Falls back to InitApplication's Application when no context is given. The queue and
            // its cache folder are made once, from whichever context arrives first.
            Context app = context != null ? context.getApplicationContext() : InitApplication.getApplication();
            if (sContext == null) {
                sContext = app;
            }
            sQueue = new RequestQueue(new DiskBasedCache(new File(app.getCacheDir(), "volley")),
                    new HWNetwork());
            sQueue.start();
        }
        return sQueue;
    }

    public static synchronized FileDownloader getFileDownloader() {
        if (sFileDownloader == null) {
            sFileDownloader = new FileDownloader();
        }
        return sFileDownloader;
    }

    /**
     * Sends input: to input.toString() plus the common params, POST with getParams() as form fields unless
     * __forceMethod asks for __method.
     */
    public static <T> Request<T> post(Context context, InputBase input, SuccessListener<T> success, ErrorListener error) {
        INetConfig config = NetConfig.getConfig();
        if (config != null) {
            input = config.encrypt(input, false);
        }
        // The method is POST unless the input sets __forceMethod, in which case __method is used
        // as given.
        int method = input.__forceMethod ? input.__method : Request.Method.POST;
        InputRequest<T> request = new InputRequest<>(method, appendCommonParams(input.toString()), input, success, error);
        queue(context).add(request);
        return request;
    }

    /** Adds the common query params (the ones given to init, then the app's ids and versions). */
    public static String appendCommonParams(String url) {
        // An empty or null url is returned unchanged, with no parameters added.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Map<String, String> params = new LinkedHashMap<>();
        synchronized (sCommonParams) {
            params.putAll(sCommonParams);
        }
        // The fixed keys go in after the init map, so they overwrite same-named init entries but
        // keep those entries' positions. Extra params from the config go in last and overwrite
        // both.
        params.put("cuid", InitApplication.getCuid());
        params.put("token", TOKEN);
        params.put("vc", String.valueOf(InitApplication.getVersionCode()));
        params.put("vcname", InitApplication.getVersionName());
        params.put("channel", InitApplication.getChannel());
        params.put("os", "android");
        params.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        INetConfig config = NetConfig.getConfig();
        Map<String, String> extra = config == null ? null : config.getExtraNetCommonParams();
        if (extra != null) {
            params.putAll(extra);
        }
        StringBuilder sb = new StringBuilder(url);
        boolean first = true;
        // Example: /a becomes /a?cuid=..., and /a?x=1 becomes /a?x=1&cuid=...; a url ending in ?
        // or & gets no extra separator.
        if (url.indexOf('?') < 0) {
            sb.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append('&');
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            // Keys and values both pass through TextUtil.encode, and a null value is written as an
            // empty string.
            sb.append(TextUtil.encode(param.getKey())).append('=')
                    .append(TextUtil.encode(param.getValue() == null ? "" : param.getValue()));
        }
        return sb.toString();
    }

    /** appendCommonParams, then the app's anti-spam sign over the query's "k=v" items, when the app can sign. */
    public static String signUrlString(String url) {
        String full = appendCommonParams(url);
        INetConfig config = NetConfig.getConfig();
        // With no config, or a config not ready to sign, the url is returned with the common
        // params but without a sign.
        if (TextUtils.isEmpty(full) || config == null || !config.isBaseUtilInitSuccess()) {
            return full;
        }
        Uri uri = Uri.parse(full);
        List<String> items = new ArrayList<>();
        // Uri decodes names and values, so the sign covers decoded k=v items in query order, one
        // item per value of a repeated name.
        for (String name : uri.getQueryParameterNames()) {
            for (String value : uri.getQueryParameters(name)) {
                items.add(name + "=" + value);
            }
        }
        // The sign is appended after the full url, so it is not among the signed items.
        return full + "&sign=" + TextUtil.encode(config.getSignFromBaseUtil(items));
    }

    /** The form fields of a request Net sent (volley keeps Request.getParams protected); empty for others. */
    public static Map<String, String> getParams(Request<?> request) {
        return request instanceof InputRequest ? ((InputRequest<?>) request).getParams() : new HashMap<String, String>();
    }

    private static final class InputRequest<T> extends Request<T> {
        private final InputBase input;
        private final SuccessListener<T> listener;
        private final ArrayList<String> cookies = new ArrayList<>();
        private final StringBuilder postCookie = new StringBuilder();

        InputRequest(int method, String url, InputBase input, SuccessListener<T> listener, ErrorListener error) {
            super(method, url, error);
            this.input = input;
            this.listener = listener;
            setShouldCache(input.__needCache);
            INetConfig config = NetConfig.getConfig();
            if (config != null) {
                // The config fills the cookie list and postCookie here, so they reflect the login
                // state when the request is built, not when it is sent.
                config.processZybussForInput(input, cookies, postCookie);
            }
            if (HWNetwork.isEnableTips()) {
                // Adds the tips cookie when HWNetwork's tips switch is on at construction time.
                cookies.add("__tips__=1");
            }
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap<>();
            if (!cookies.isEmpty()) {
                // All cookies go into one header joined by a semicolon and space; with an empty
                // list, no Cookie header is sent.
                headers.put("Cookie", TextUtils.join("; ", cookies));
            }
            return headers;
        }

        /** The form fields, then the login cookie fields processZybussForInput gave ("&name=value"). */
        @Override
        public byte[] getBody() throws AuthFailureError {
            byte[] body = super.getBody();
            if (postCookie.length() == 0) {
                return body;
            }
            byte[] extra = postCookie.toString().getBytes(StandardCharsets.UTF_8);
            // Example: body a=1 (3 bytes) plus postCookie &z=2 (4 bytes) gives the 7 bytes
            // a=1&z=2; a null body yields just the cookie bytes.
            byte[] all = Arrays.copyOf(body == null ? new byte[0] : body, (body == null ? 0 : body.length) + extra.length);
            System.arraycopy(extra, 0, all, all.length - extra.length, extra.length);
            return all;
        }

        @Override
        public void deliverError(VolleyError error) {
            NetError netError = NetError.of(error);
            INetConfig config = NetConfig.getConfig();
            if (config != null) {
                // The config sees the error code first, then the error listener receives the
                // NetError.
                config.processErrorCode(this, netError.getErrorCode());
            }
            super.deliverError(netError);
        }

        @Override
        protected Map<String, String> getParams() {
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, Object> fields = input.getParams();
            if (fields != null) {
                for (Map.Entry<String, Object> field : fields.entrySet()) {
                    // Null field values are left out; the others become strings through
                    // String.valueOf, in the order the input's map iterates.
                    if (field.getValue() != null) {
                        params.put(field.getKey(), String.valueOf(field.getValue()));
                    }
                }
            }
            return params;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            try {
                String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                // A String __aClass skips JSON parsing and the errNo check, so server errors
                // arrive as success.
                if (input.__aClass == String.class) {
                    return Response.success((T) body, entry);
                }
                JSONObject json = new JSONObject(body);
                // A missing errNo counts as 0, which means success.
                int errNo = json.optInt("errNo", 0);
                if (errNo != 0) {
                    return Response.error(new NetError(ErrorCode.of(errNo, json.optString("errstr")), null));
                }
                // Only the data member is parsed into __aClass; a missing data member throws and
                // becomes PARSE_ERROR.
                Object model = GsonBuilderFactory.createBuilder().fromJson(json.get("data").toString(), input.__aClass);
                INetConfig config = NetConfig.getConfig();
                if (!(model instanceof SkipDecrypt) && config != null) {
                    model = config.decrypt(model);
                }
                return Response.success((T) model, entry);
            } catch (Exception e) {
                // Any exception while decoding, parsing or decrypting becomes PARSE_ERROR with
                // that exception as the cause.
                return Response.error(new NetError(ErrorCode.PARSE_ERROR, e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            // With a null success listener, a successful reply is dropped without notice.
            if (listener != null) {
                listener.onResponse(response);
            }
        }
    }
}
