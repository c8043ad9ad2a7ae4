package com.syronix.xiaolushizi.hybrid.impl;

import android.webkit.WebViewClient;

/** The app's web view client for plain system web views. */
public class WebViewClientImpl extends WebViewClient {
}
