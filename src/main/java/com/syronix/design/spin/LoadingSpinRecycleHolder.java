/*
 * Keeps its spinner root attached and toggles it. bindRootView inflates the layout and hides the
 * whole root, and showLoading makes the root visible and starts the frame animation directly or
 * after 30 ms when the type is 1. dismissLoading cancels a pending start, hides the root and stops
 * the animation without removing the root, so the same holder can show again. setLayoutSelfCenter
 * repositions the spinner with a throttled top-margin calculation.
 */
package com.syronix.design.spin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.homework.common.ui.util.ScreenUtil;
import com.syronix.design.R;

public class LoadingSpinRecycleHolder extends LoadingHolder {

    private static final String TAG = "LoadingSpinViewHolder";
    protected ImageView mLoadingView;

    private int[] mPoints = new int[2];

    private int mPointY;
    private long mLayoutTime;

    /**
     * Type given to bindRootView; a value of 1 delays the animation start by 30 ms.
     */
    private int mTagName;

    public LoadingSpinRecycleHolder(Context context) {
        super(context);
    }

    @Override
    public void bindRootView(ViewGroup container, int type) {
        mTagName = type;
        mRootView = LayoutInflater.from(mContext).inflate(getLayoutId(), container, false);
        if (container != null) {
            container.addView(mRootView);
        }
        mLoadingView = mRootView.findViewById(R.id.uslv_loading_iv);
        // The whole root starts hidden, and only showLoading makes it visible.
        mRootView.setVisibility(View.GONE);
    }

    @Override
    public void closeLoadingAnim() {
        LoadingSpinHelper.stopViewBgAnim(mLoadingView);
        mLoadingView.clearAnimation();
    }

    @Override
    public void dismissLoading() {
        // Cancelled first so a queued start cannot run later; the root stays in its container for
        // reuse.
        mRootView.removeCallbacks(runnableAnim);
        mLoadingView.clearAnimation();
        mRootView.setVisibility(View.GONE);
        closeLoadingAnim();
    }

    protected int getLayoutId() {
        return R.layout.uxc_spin_loading_view;
    }

    @Override
    public View getLoadingView() {
        return mLoadingView;
    }

    @Override
    public void onDetachedWindow() {
        super.onDetachedWindow();
    }

    @Override
    public void openLoadingAnim() {
        LoadingSpinHelper.startViewBgAnim(mLoadingView, R.drawable.uxc_spin_loading_rect_animlist);
    }

    @Override
    public void setLayoutCenter() {
        if (mLoadingView == null) {
            return;
        }
        if (!(mLoadingView.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLoadingView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLoadingView.setLayoutParams(layoutParams);
    }

    @Override
    public void setLayoutMarginTop(int top) {
        if (mLoadingView == null) {
            return;
        }
        if (!(mLoadingView.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLoadingView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(0, top, 0, 0);
        mLoadingView.setLayoutParams(layoutParams);
    }


    @Override
    public void setLayoutSelfCenter() {
        super.setLayoutSelfCenter();
        if (mLoadingView == null) {
            return;
        }

        // Skips calls within 10 ms of the last computation or with an unchanged root Y; for
        // example, screen 1600, root Y 200 and spinner 80 give a margin of (1600 - 200 - 80) / 2 =
        // 660.
        if (System.currentTimeMillis() - mLayoutTime < 10) {
            return;
        }
        mLayoutTime = System.currentTimeMillis();
        mRootView.getLocationInWindow(mPoints);
        if (mPointY == mPoints[1]) {
            return;
        }

        mPointY = mPoints[1];

        setLayoutMarginTop((ScreenUtil.getScreenHeight() - mPoints[1] - mLoadingView.getMeasuredHeight()) / 2);
    }

    @Override
    public void showLoading(Object... objects) {
        mRootView.setVisibility(View.VISIBLE);
        if (mTagName == 1) {
            // For type 1 the start is posted 30 ms later, and a dismissLoading before then cancels
            // it; other types start synchronously.
            mRootView.postDelayed(runnableAnim, 30);
        } else {
            runnableAnim.run();
        }
    }

    Runnable runnableAnim = new Runnable() {
        @Override
        public void run() {
            // Only a visible root gets the animation and the visible spinner, so a hide between
            // the post and the run leaves the spinner off.
            if (mRootView.getVisibility() == View.VISIBLE) {
                openLoadingAnim();
                mLoadingView.setVisibility(View.VISIBLE);
            }
        }
    };


}
