/*
 * Shows one hybrid web view inside a layout the caller supplies, sizing it in dp and shifting it
 * by negative margins. The first show builds and configures the view and binds it through a
 * controller. Every later show with a non-empty URL only loads the URL and attaches the view
 * again. Hide and show-again change visibility without detaching the view, while dismiss detaches
 * it but keeps the instance for reuse.
 */
package org.cocos2dx.javascript.pay;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.syronix.bangbangshizi.R;
import com.syronix.common.web.WebChromeClient;
import com.syronix.page.HybridController;
import com.syronix.page.model.BaseHybridParamsInfo;
import com.syronix.widget.CacheHybridWebView;
import com.syronix.xiaolushizi.util.ScreenUtil;
import com.brivolix.bangbangshizi.hybrid.BangbangHybridParams;
import com.brivolix.bangbangshizi.hybrid.DefaultUrlLoader;

import org.cocos2dx.javascript.AppActivity;

public class PayWebViewCreator implements IWebViewDelegate {

    private final Activity mContext;
    /**
     * Null until the first non-empty show and never cleared afterwards, so all later calls act on
     * this one instance.
     */
    private  CacheHybridWebView mWebView ;

    public PayWebViewCreator(Activity context) {
        mContext = context;
    }

    @Override
    public void showWebView(ViewGroup rootView, String url, int width, int height, int leftOffset, int topOffset) {

        // A null or empty URL returns before any view is created or attached.
        if(TextUtils.isEmpty(url)) return;

        createWebView(rootView, url);

        final ViewGroup.MarginLayoutParams mb = new ViewGroup.MarginLayoutParams(ScreenUtil.dp2px(width), ScreenUtil.dp2px(height));
        // The offsets are negated, so a leftOffset of 10 gives leftMargin -dp2px(10), which moves
        // the view left past the parent's edge.
        mb.leftMargin = -ScreenUtil.dp2px(leftOffset);
        mb.topMargin = -ScreenUtil.dp2px(topOffset);

        if(rootView != null){
            // Removing the view before adding it lets a repeated show on the same root attach it
            // again with the new params.
            rootView.removeView(mWebView);
            rootView.addView(mWebView, mb);
        }
        // A hideWebView call may have left the view GONE.
        mWebView.setVisibility(View.VISIBLE);
    }

    private void createWebView(ViewGroup rootView, String url) {
        // Setup runs once, so the route tag keeps the first URL even when later calls load other
        // URLs.
        if (mWebView == null) {

            mWebView = new CacheHybridWebView(mContext, false);
            mWebView.getView().setVerticalScrollBarEnabled(false);
            mWebView.getView().setBackgroundColor(Color.TRANSPARENT);
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.setContainerName(AppActivity.class.getName());
            mWebView.setTag(R.id.webView_route, url);
            mWebView.setBanAllHybridActionSwitch(false);
            BaseHybridParamsInfo params = new BangbangHybridParams();
            params.isHideStatus = 1;
            params.isLandscape = 1;
            params.zybIsLandscape = true;
            HybridController.with(mContext).setHybridParamsInfo(params).setWebView(mWebView).setRootView(rootView)
                    .setUrlLoader(new DefaultUrlLoader()).build().setting().load();
        }
        mWebView.loadUrl(url);
    }



    @Override
    public void hideWebView(ViewGroup rootView) {
        if (rootView != null) {
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showHideWebView(ViewGroup rootView) {
        if (rootView != null) {
            if (mWebView != null) {
                mWebView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void dismissWebView(ViewGroup rootView) {
        if(rootView != null){
            // Detaches the view without clearing mWebView, so the next show reuses the configured
            // view.
            rootView.removeView(mWebView);
        }
    }

}
