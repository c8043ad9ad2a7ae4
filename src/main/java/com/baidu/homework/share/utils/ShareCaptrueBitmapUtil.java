/*
 * A WebView is made for the activity but not attached to any window here, and it loads the url
 * with JavaScript on. When the page finishes, its client measures and lays out the view by hand,
 * draws it into a bitmap and compresses that into the given file. The result code reaches the
 * callback through finish, which destroys the WebView first, so each capture uses its WebView
 * once.
 */
package com.baidu.homework.share.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.homework.base.Callback;

import java.io.File;
import java.io.FileOutputStream;

/** Captures a page as an image: the url is loaded off screen at screen width and drawn into a JPEG file. */
public class ShareCaptrueBitmapUtil {

    /** callback gets 0 when out holds the image, 1 when the page failed to load, 2 when drawing or saving failed. */
    public static void capBitmapFromUrl(final Activity activity, String url, final File out, final Callback<Integer> callback) {
        final DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        final WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Set only by main-frame errors, so a failing image or script request does not fail
            // the capture.
            private boolean failed;
            private boolean done;

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    failed = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                // onPageFinished can fire more than once for one load, for example after a
                // redirect; done lets only the first call capture, because the WebView is
                // destroyed afterwards.
                if (done) {
                    return;
                }
                done = true;
                if (failed) {
                    finish(webView, callback, 1);
                    return;
                }
                // The width is fixed to the screen width and the height is left unbounded, so the
                // measured height is the full page height.
                view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // The height is at least one screen: on a 1920-pixel-high screen, a 2500-pixel
                // page gives 2500 and a 600-pixel page gives 1920.
                int height = Math.max(view.getMeasuredHeight(), dm.heightPixels);
                view.layout(0, 0, dm.widthPixels, height);
                try (FileOutputStream os = new FileOutputStream(out)) {
                    // RGB_565 uses two bytes per pixel, half of ARGB_8888, which keeps tall pages
                    // smaller; JPEG stores no alpha anyway.
                    Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, height, Bitmap.Config.RGB_565);
                    view.draw(new Canvas(bitmap));
                    boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                    bitmap.recycle();
                    finish(webView, callback, written ? 0 : 2);
                } catch (Throwable e) {
                    finish(webView, callback, 2);
                }
            }
        });
        webView.loadUrl(url);
    }

    private static void finish(WebView webView, Callback<Integer> callback, int code) {
        webView.destroy();
        callback.callback(code);
    }
}
