/*
 * A web activity that adds a translucent status bar on top of the parent's setup. Each lifecycle
 * override wraps the parent call between ActivityAgent.onTrace entry and exit markers, with true
 * marking entry and false marking exit, so the performance agent can time that callback. The
 * markers name this class explicitly, so renaming or moving the class needs these strings updated
 * to keep the traces matched.
 */
package com.syronix.xiaolushizi.base;

import android.os.Bundle;

import com.baidu.homework.common.utils.StatusBarHelper;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;

public class LandscapeWebActivity extends ShiziWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.syronix.xiaolushizi.base.LandscapeWebActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate so the parent's window and content setup has already run.
        StatusBarHelper.translucent(getWindow());
        ActivityAgent.onTrace("com.syronix.xiaolushizi.base.LandscapeWebActivity", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.syronix.xiaolushizi.base.LandscapeWebActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.syronix.xiaolushizi.base.LandscapeWebActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.syronix.xiaolushizi.base.LandscapeWebActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.syronix.xiaolushizi.base.LandscapeWebActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.syronix.xiaolushizi.base.LandscapeWebActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.syronix.xiaolushizi.base.LandscapeWebActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.syronix.xiaolushizi.base.LandscapeWebActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
