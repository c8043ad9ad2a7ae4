/*
 * Immutable holder of a replacement response. A WebViewClient returns it from
 * shouldInterceptRequest, and WebView's SystemClient converts it with toSystem before handing it
 * to the engine.
 */
package com.syronix.common.web;

import java.io.InputStream;
import java.util.Map;

/**
 * A response handed to the engine in place of a network load.
 */
public class WebResourceResponse {
    private final String mimeType;
    private final String encoding;
    private final int statusCode;
    private final String reasonPhrase;
    private final Map<String, String> responseHeaders;
    private final InputStream data;

    public WebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase,
                               Map<String, String> responseHeaders, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.responseHeaders = responseHeaders;
        this.data = data;
    }

    /**
     * Package-private, so only the WebView adapter performs the conversion. All six values,
     * including the stream the engine will read the body from, are passed through unchanged.
     */
    android.webkit.WebResourceResponse toSystem() {
        return new android.webkit.WebResourceResponse(mimeType, encoding, statusCode, reasonPhrase,
                responseHeaders, data);
    }
}
