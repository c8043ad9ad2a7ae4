package com.syronix.common.web;

import android.net.Uri;

import java.util.Map;

/**
 * A resource request made by a page, engine independent.
 */
public interface WebResourceRequest {
    Uri getUrl();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
