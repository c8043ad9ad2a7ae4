package com.syronix.design.base;

import android.os.Bundle;

/**
 * The page base of the design library: the hybrid page framework's CompatTitleActivity (title bar
 * above the content) with the layout and views supplied through getLayoutId and initView.
 */
public abstract class CompatTitleActivity extends com.syronix.page.activity.CompatTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initView();
}
