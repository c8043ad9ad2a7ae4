/*
 * Activity base that wraps any content layout in a frame holding a CommonTitleBar and takes the
 * title bar's clicks. setContentView must run before the title helpers do anything: it loads the
 * frame, puts the caller's layout in its content container, registers this activity as the click
 * listener and shows the title line. A click in the left area leads to onBackPressed, and
 * subclasses can override setRootViewPadding to adjust the root container.
 */
package com.syronix.page.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.homework.activity.base.SwapBackLayout;
import com.baidu.homework.activity.base.ZybBaseActivity;
import com.syronix.design.title.CommonTitleBar;
import com.syronix.plugin.R;

public class CompatTitleActivity extends ZybBaseActivity implements CommonTitleBar.TitleBarClickListener {
    private static final String TAG = "CompatTitleActivity";
    protected SwapBackLayout mSwapBack;
    protected FrameLayout mRootView;
    protected ViewGroup mDecorView;
    protected View mContentView;
    private CommonTitleBar mCommonTitleBar;

    public CommonTitleBar getTitleBar() {
        return mCommonTitleBar;
    }

    public void onLeftButtonClicked(View v) {
        onBackPressed();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The given layout is placed inside the compat frame that carries the title bar
        super.setContentView(R.layout.h5_base_compat_activity);
        // These lookups have to follow the frame layout, because the ids belong to it.
        mDecorView = (ViewGroup) findViewById(R.id.h5_ll_root_layout);
        mRootView = (FrameLayout) findViewById(R.id.content_view);
        mSwapBack = getSwapBackLayout();
        // Inflating with a null parent means layout attributes on the layout's root are not
        // applied; addView then gives it the FrameLayout's default params.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        mContentView = view;
        mRootView.addView(view);

        mCommonTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        mCommonTitleBar.setTitleBarClickListener(this);
        // The line is shown on every call, so a subclass that wants it hidden must hide it after
        // setContentView.
        setTitleLineVisible(true);
        setRootViewPadding(mDecorView);
    }

    /**
     * Called once per setContentView with the frame's root; the body here is empty.
     */
    protected void setRootViewPadding(ViewGroup decorView) {
        // 按业务实现
    }

    @Override
    public void onTitleBarClick(View v, int clickArea) {
        // 81: left button area
        if (clickArea == 81) {
            onLeftButtonClicked(v);
        }
    }

    public void setTitleText(String title) {
        // Needs setContentView to have run first, because mCommonTitleBar is read here without a
        // null check.
        TextView titleTv = mCommonTitleBar.getTitleTextView();
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    public void setTitleText(int titleId) {
        // Resolves the string resource and delegates, so the same precondition holds.
        setTitleText(getResources().getString(titleId));
    }

    public void setTitleVisible(boolean isVisible) {
        // Calls made before setContentView are ignored.
        if (mCommonTitleBar == null) {
            return;
        }

        mCommonTitleBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setTitleLineVisible(boolean isVisible) {
        if (mCommonTitleBar == null) {
            return;
        }

        mCommonTitleBar.getLineView().setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
