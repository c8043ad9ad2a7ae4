/*
 * Holds a spinner overlay inflated from uxc_spin_loading_view. bindRootView inflates it and hides
 * the spinner image, and showLoading reveals it and starts its frame animation at once or after 30
 * ms. dismissLoading cancels a pending start, hides everything and removes the root. The type
 * passed to bindRootView is remembered and decides both the white background and the delay, and
 * setLayoutSelfCenter sets a top margin that centres the spinner in the screen area below the
 * root.
 */
package com.syronix.design.spin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.baidu.homework.common.ui.util.ScreenUtil;
import com.baidu.homework.common.utils.ViewUtils;
import com.syronix.design.R;

/**
 * 菊花加载普通样式
 */
public class LoadingSpinNormalHolder extends LoadingHolder {

    private static final String TAG = "LoadingSpinViewHolder";
    protected ImageView mLoadingView;
    /**
     * 0:center
     * 1.skeleton
     */
    private int mCurTypeView = 0;

    private boolean mShowLoading;

    /**
     * Reused buffer for getLocationInWindow; index 1 receives the root's window Y.
     */
    private int[] mPoints = new int[2];

    private boolean mAutoLayout;

    /**
     * Last root Y and last computation time in ms, which setLayoutSelfCenter uses to skip repeated
     * work.
     */
    private int mPointY;
    private long mLayoutTime;

    private int mTagName;

    public LoadingSpinNormalHolder(Context context) {
        super(context);
    }

    @Override
    public void bindRootView(ViewGroup container, int type) {
        mTagName = type;
        // Inflating against the container with attachToRoot false gives the root the container's
        // layout params; it is added only when a container exists.
        mRootView = LayoutInflater.from(mContext).inflate(getLayoutId(), container, false);
        if (container != null) {
            container.addView(mRootView);
        }
        if (type == 1) {
            mRootView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white));
        }
        mLoadingView = mRootView.findViewById(R.id.uslv_loading_iv);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void closeLoadingAnim() {
        LoadingSpinHelper.stopViewBgAnim(mLoadingView);
        mLoadingView.clearAnimation();
    }


    @Override
    public void dismissLoading() {
        // The delayed start is cancelled first so it cannot reveal the spinner after dismissal;
        // hiding the root also turns a start that is already running into a no-op, because the
        // runnable checks root visibility.
        mRootView.removeCallbacks(runnableAnim);
        mLoadingView.clearAnimation();
        mRootView.setVisibility(View.GONE);
        closeLoadingAnim();
        ViewUtils.removeView(mRootView);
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
        // Rules are added here and never removed, so a later setLayoutMarginTop keeps
        // CENTER_IN_PARENT alongside its own rules.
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

        // Calls within 10 ms of the last computation, or with an unchanged root Y, return early;
        // because mPointY starts at 0, a root at Y 0 is skipped on the first call.
        if (System.currentTimeMillis() - mLayoutTime < 10) {
            return;
        }
        mLayoutTime = System.currentTimeMillis();
        mRootView.getLocationInWindow(mPoints);
        if (mPointY == mPoints[1]) {
            return;
        }

        mPointY = mPoints[1];

        // Example: with screen height 1920, root Y 400 and spinner height 100, the top margin is
        // (1920 - 400 - 100) / 2 = 710.
        setLayoutMarginTop((ScreenUtil.getScreenHeight() - mPoints[1] - mLoadingView.getMeasuredHeight()) / 2);
    }

    @Override
    public void showLoading(Object... objects) {
        // The arguments are ignored, and root visibility is not changed here, so the spinner
        // appears only if the root is already visible.
        if (mTagName == 1) {
            mRootView.postDelayed(runnableAnim, 30);
        } else {
            runnableAnim.run();
        }
    }

    Runnable runnableAnim = new Runnable() {
        @Override
        public void run() {
            if (mRootView.getVisibility() == View.VISIBLE) {
                openLoadingAnim();
                mLoadingView.setVisibility(View.VISIBLE);
            }
        }
    };


}
