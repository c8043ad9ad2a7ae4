package com.brivolix.bangbangshizi.hybrid.monitor;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dradenor.fmp.sdk.ZLogTrack;
import com.dradenor.fmp.sdk.ZLogTrackManager;

public class HybridPageMonitor {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean blankReported = false;
    private boolean errorReported = false;
    private boolean watching = false;
    private String currentUrl;

    public void startWatch(String url) {
        if (TextUtils.isEmpty(url) ||
            !(url.startsWith("zyb://yaya-main/") || url.startsWith("zyb://yaya-inclass/"))) {
            return;
        }

        watching = true;
        currentUrl = url;
        ZLogTrack.create()
                 .setErrorCode(10000)
                 .setExt1(currentUrl)
                 .commit();

        // 10秒超时检测
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportBlankScreen(true);
            }
        }, 10000);
    }

    public void stopWatch() {
        // A null token clears every pending callback on this handler, including the timeout.
        handler.removeCallbacksAndMessages(null);
    }

    public void reportError() {
        if (errorReported) {
            return;
        }
        errorReported = true;
        ZLogTrack.create()
                 .setErrorCode(11001)
                 .setContent("页面发生错误")
                 .setExt1(currentUrl)
                 .commit();
        ZLogTrackManager.INSTANCE.uploadAtOnce();
    }

    public void checkBlankScreen() {
        // This marks the blank check as done without reporting anything, so a timeout that fires
        // later sends nothing.
        reportBlankScreen(false);
    }

    private void reportBlankScreen(boolean isTimeout) {
        // Until startWatch accepts a URL, watching stays false and nothing is marked or reported.
        if (blankReported || !watching) {
            return;
        }
        blankReported = true;
        if (isTimeout) {
            ZLogTrack.create()
                     .setErrorCode(10001)
                     .setContent("页面发生白屏")
                     .setExt1(currentUrl)
                     .commit();
            ZLogTrackManager.INSTANCE.uploadAtOnce();
        }
    }

    public void setCurrentUrl(String url) {
        this.currentUrl = url;
    }
}
