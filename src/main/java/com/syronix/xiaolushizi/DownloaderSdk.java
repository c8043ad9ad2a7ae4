/*
 * The last initialised instance is kept in a static so that openBrowser, a static entry point, can
 * reach a context. pubInit must run before any openBrowser call.
 */
package com.syronix.xiaolushizi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syronix.xiaolushizi.base.BaseSdk;

/**
 * Hands a download link to the system browser.
 */
public class DownloaderSdk extends BaseSdk {
    @SuppressLint("StaticFieldLeak")
    public static DownloaderSdk mSelf;

    public void pubInit(Context context) {
        super.pubInit(context);
        mSelf = this;
    }

    public static void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Required when starting an activity from a context that may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mSelf.mContext.startActivity(intent);
    }
}
