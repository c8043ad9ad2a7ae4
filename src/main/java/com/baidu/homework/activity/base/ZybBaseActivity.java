package com.baidu.homework.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.homework.common.ui.dialog.DialogUtil;

/**
 * The base of the app's pages: a lifecycle owner whose content sits in a SwapBackLayout (swipe
 * from the left edge to go back), with a DialogUtil for the page.
 */
public class ZybBaseActivity extends AppCompatActivity {

    private final DialogUtil mDialogUtil = new DialogUtil();
    private SwapBackLayout mSwapBackLayout;

    public DialogUtil getDialogUtil() {
        return mDialogUtil;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSwapBackLayout();
    }

    /** The page's SwapBackLayout, wrapped around the content on first use. */
    public SwapBackLayout getSwapBackLayout() {
        if (mSwapBackLayout == null) {
            mSwapBackLayout = new SwapBackLayout(this);
            ViewGroup content = findViewById(android.R.id.content);
            while (content.getChildCount() > 0) {
                View child = content.getChildAt(0);
                content.removeViewAt(0);
                mSwapBackLayout.addView(child);
            }
            content.addView(mSwapBackLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mSwapBackLayout;
    }

    public void setSwapBackEnabled(boolean enable) {
        getSwapBackLayout().setEnabled(enable);
    }

    @Override
    protected void onDestroy() {
        mDialogUtil.dismissWaitingDialog();
        super.onDestroy();
    }
}
