package com.syronix.xiaolushizi.hybrid.impl;

import android.webkit.WebChromeClient;

/** The app's chrome client for plain system web views. */
public class WebChromeClientImpl extends WebChromeClient {
}
