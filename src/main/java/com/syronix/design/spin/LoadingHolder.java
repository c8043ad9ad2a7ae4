package com.syronix.design.spin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** What a LoadingSpinView shows: the holder inflates its view into the container and animates it. */
public abstract class LoadingHolder {

    public Context mContext;
    public View mRootView;

    public LoadingHolder(Context context) {
        mContext = context;
    }

    /** type is the loading style of LoadingSpinHelper (LOADING_TYPE_*). */
    public abstract void bindRootView(ViewGroup container, int type);

    public abstract void showLoading(Object... objects);

    public abstract void dismissLoading();

    public abstract void openLoadingAnim();

    public abstract void closeLoadingAnim();

    public abstract View getLoadingView();

    public abstract void setLayoutCenter();

    public abstract void setLayoutMarginTop(int top);

    /** Centres the spinner in the space between the view's top and the screen bottom. */
    public void setLayoutSelfCenter() {
    }

    public void onDetachedWindow() {
        closeLoadingAnim();
    }
}
