/*
 * Replaces the standard loading and error screens of the hybrid page with a no-network screen that
 * has a reload button. init wires the reload button to clear the web view's error flag and reload.
 * showNoNetworkView switches to the no-network view and inflates the screen's content. It then
 * picks the message from the current connectivity, and repositions the content once the parent has
 * been laid out. The loading views are left empty, so nothing is drawn while a page loads.
 */
package com.brivolix.bangbangshizi.hybrid;

import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.homework.common.ui.list.core.SwitchListViewUtil;
import com.baidu.homework.common.ui.util.ScreenUtil;
import com.baidu.homework.common.utils.NetUtils;
import com.baidu.homework.common.utils.WindowUtils;
import com.syronix.page.provider.LoadingProvider;

public class NoNetworkProvider extends LoadingProvider {
    @Override
    public void init() {
        ViewGroup rootView = mHybridController.getRootView();
        switchListViewUtil = new SwitchListViewUtil(activity, rootView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The error flag is cleared before reload so the new load does not start with the
                // earlier failure still recorded.
                webView.hasHttpLoadError = false;
                webView.reload();
            }
        });
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void showNoNetworkView() {
        showView(SwitchListViewUtil.ViewType.NO_NETWORK_VIEW);
        final LinearLayout noNetworkLayout = (LinearLayout) activity.findViewById(R.id.ll_no_network);
        View noNetworkView = LayoutInflater.from(activity).inflate(R.layout.shizi_common_no_network, null);
        // Clearing the container first keeps repeated calls from stacking several copies of the
        // inflated screen.
        noNetworkLayout.removeAllViews();
        noNetworkLayout.addView(noNetworkView);
        final TextView noNetworkText = activity.findViewById(R.id.tv_unified_background_text);
        TextView btn = activity.findViewById(R.id.tv_common_center_btn);
        ImageView backBtn = activity.findViewById(R.id.kid_no_network_back_btn);
        final ViewParent parent = noNetworkLayout.getParent();
        if (parent instanceof ViewGroup) {
            final ViewGroup p = (ViewGroup) parent;
            // The margin needs the parent's on-screen position, which is only known after layout;
            // the listener removes itself so the adjustment runs once per call.
            p.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    adjustTopMargin(p, noNetworkLayout, 250);
                    p.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        if (noNetworkText != null) {
            // With no connection, the text asks the user to check the network; when connected, the
            // failure is shown as a temporary system problem to retry later.
            if (!NetUtils.isNetworkConnected()) {
                noNetworkText.setText("网络走丢了，请检查一下重试~ ");
            } else {
                noNetworkText.setText("系统开小差了，请稍后重试～");
            }
        }
        if (btn != null) {
            btn.setText("重新加载");
        }
        if (backBtn != null) {
            // Only the exact SCREEN_ORIENTATION_LANDSCAPE value shows the back button; sensor or
            // reverse landscape settings hide it.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                backBtn.setVisibility(View.VISIBLE);
                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.onBackPressed();
                    }
                });
            } else {
                backBtn.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void showCustomLoadingView(View customView) {

    }

    // 让内容在屏幕中垂直居中，位置不够时上边距取屏幕高度的 2/10
    private void adjustTopMargin(ViewGroup parent, LinearLayout child, int offsetDp) {
        int[] xy = new int[2];
        parent.getLocationOnScreen(xy);
        int x = xy[0];
        int y = xy[1];
        int height = WindowUtils.getScreenHeight(activity);
        // Despite its name, this is half of the screen height left after the offset. Example: a
        // 2000 px screen and 250 dp equal to 750 px give (2000 - 750) / 2 = 625.
        int parentHeight = (height - ScreenUtil.dp2px(offsetDp)) / 2;
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = parentHeight > y ? parentHeight - y : height*2/10;
            child.setLayoutParams(lp);
        }
    }


}
