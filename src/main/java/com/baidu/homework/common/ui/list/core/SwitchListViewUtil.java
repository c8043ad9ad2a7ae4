/*
 * Manages one white, clickable FrameLayout overlay on top of the root view. showView(type)
 * attaches the overlay if needed, fills it with a spinner, an empty no-network layout or a retry
 * text, and brings it to the front. MAIN_VIEW empties and hides the overlay, so the real content
 * below shows again.
 */
package com.baidu.homework.common.ui.list.core;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syronix.bangbangshizi.R;

/**
 * Shows one state over a page's root view: its main content, a loading view, a tap-to-retry
 * error view or a no-network view (which holds the LinearLayout R.id.ll_no_network). Taps on
 * the error and no-network views go to the given listener.
 */
public class SwitchListViewUtil {

    public enum ViewType {
        LOADING_VIEW, LOADING_ERROR_RETRY, MAIN_VIEW, NO_NETWORK_VIEW
    }

    private final Activity activity;
    private final ViewGroup rootView;
    private final View.OnClickListener listener;
    private final FrameLayout overlay;

    public SwitchListViewUtil(Activity activity, ViewGroup rootView, View.OnClickListener listener) {
        this.activity = activity;
        this.rootView = rootView;
        this.listener = listener;
        // Built once and reused for every state; it starts hidden and is attached only on the
        // first non-main state.
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.WHITE);
        // Clickable, so taps on any overlay state stop at the overlay and never reach the content
        // underneath.
        overlay.setClickable(true);
        overlay.setVisibility(View.GONE);
    }

    public void showView(ViewType type) {
        showView(type, null);
    }

    public void showView(ViewType type, View customView) {
        // With no root view every call, MAIN_VIEW included, does nothing.
        if (rootView == null) {
            return;
        }
        // The overlay stays attached but hidden, so the next state only refills it.
        if (type == ViewType.MAIN_VIEW) {
            overlay.removeAllViews();
            overlay.setVisibility(View.GONE);
            return;
        }
        // Reattaches when the overlay is not yet in rootView or sits in another parent; it is
        // removed from the old parent first, because addView throws for a view that already has
        // one.
        if (overlay.getParent() != rootView) {
            if (overlay.getParent() instanceof ViewGroup) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
            }
            rootView.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Drops the previous state's content before the new one is added.
        overlay.removeAllViews();
        View content;
        if (type == ViewType.LOADING_VIEW) {
            // customView is used only for LOADING_VIEW and is ignored by the other states; a null
            // listener leaves taps on the spinner absorbed.
            content = customView != null ? customView : new ProgressBar(activity);
            overlay.setOnClickListener(null);
        } else if (type == ViewType.NO_NETWORK_VIEW) {
            LinearLayout layout = new LinearLayout(activity);
            // While shown, findViewById(R.id.ll_no_network) on the root finds this layout, which
            // starts with no children.
            layout.setId(R.id.ll_no_network);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            content = layout;
            // The whole overlay, not just the layout, sends taps to the listener.
            overlay.setOnClickListener(listener);
        } else {
            TextView text = new TextView(activity);
            text.setText("加载失败，点击重试");
            content = text;
            overlay.setOnClickListener(listener);
        }
        // A custom loading view still held by another parent is detached first, for the same
        // addView rule.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        // Example: the no-network layout spans the full width and sits at the top; the spinner or
        // retry text wraps its content and is centered.
        boolean noNetwork = type == ViewType.NO_NETWORK_VIEW;
        overlay.addView(content, new FrameLayout.LayoutParams(
                noNetwork ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, noNetwork ? Gravity.TOP : Gravity.CENTER));
        overlay.setVisibility(View.VISIBLE);
        // Raises the overlay above siblings added to the root after it was attached.
        overlay.bringToFront();
    }
}
