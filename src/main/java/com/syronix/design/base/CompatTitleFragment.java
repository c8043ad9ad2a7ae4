/*
 * Builds a vertical root layout with a title bar on top, the subclass's main layout beneath it,
 * and then hands over to the subclass's initView. Once fully built, the root is cached and
 * returned again on later onCreateView calls instead of being rebuilt. The title bar helpers work
 * only after onCreateView has run, because the title bar field is set there. registerGoTopListView
 * makes a tap on the title bar scroll a list back to its top.
 */
package com.syronix.design.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.homework.activity.live.base.BaseFragment;
import com.baidu.homework.common.statistics.StatisticsBase;
import com.syronix.design.R;
import com.syronix.design.title.CommonTitleBar;

/**
* 通用的fragment，带标题栏。
*/
public abstract class CompatTitleFragment extends BaseFragment {
    /**
     * Null until initTitleView runs inside onCreateView, so every title bar helper below needs the
     * view to be created first.
     */
    private CommonTitleBar mTitleBar;
    public LinearLayout mRootView;
    /**
     * Set only after the whole view, including initView, is built, so a build that fails partway
     * is never reused.
     */
    public boolean mInited = false;

    private void initTitleView(){
        // Inflating with mRootView as the root attaches the title bar as its first child, placing
        // it above the main layout.
        LayoutInflater.from(getActivity()).inflate(R.layout.common_title_bar_new, mRootView);
        mTitleBar = (CommonTitleBar) mRootView.findViewById(R.id.titlebar);
    }

    public ViewGroup getContentView() {
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        beforeViewCreated();
        // Reuse the already built root view, detaching it from its previous parent
        if (null != mRootView && !isDetached() && mInited) {
            // A view can have only one parent, and Android throws if the new container adds a view
            // that is still attached.
            if(mRootView.getParent() != null){
                ((ViewGroup)mRootView.getParent()).removeView(mRootView);
            }
            return mRootView;
        }

        mRootView = new LinearLayout(getActivity());
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setBackgroundColor(getResources().getColor(com.dradenor.lib.R.color.skin_bg_1));
        initTitleView();

        // An id of zero or less skips the main layout, leaving the subclass to add content in
        // initView.
        if (getMainLayoutId() > 0) {
            ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Inflating with a null parent drops the layout's own root params, so vp makes it fill
            // the root.
            View mainView = LayoutInflater.from(getActivity()).inflate(getMainLayoutId(), null);
            mRootView.addView(mainView, vp);
        }

        initView(inflater, container, savedInstanceState);
        mInited = true;
        return mRootView;
    }

    protected abstract int getMainLayoutId();

    protected abstract void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void beforeViewCreated() {

    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    public CommonTitleBar getTitleBar(){
        return mTitleBar;
    }

    public void registerGoTopListView(final ListView listView){
        mTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsBase.onNlogStatEvent("GO_TOP");
                // For example, with first visible 40 and last 50, the window is 10 and 50 > 20, so
                // the list scrolls smoothly to position 20 and jumps to 0 after 100 ms. With first
                // 0 and last 8, 8 ≤ 16, so it scrolls smoothly straight to 0.
                int vChildCount = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
                int totalChildCount = listView.getLastVisiblePosition();
                // Far down the list: scroll part of the way smoothly, then jump to the top
                if(totalChildCount > vChildCount * 2){
                    listView.smoothScrollToPosition(vChildCount * 2);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(0);
                        }
                    }, 100);
                }else {
                    listView.smoothScrollToPosition(0);
                }
            }
        });
    }

    public void setLeftButtonVisible(boolean visible){
        ImageButton imageButton = mTitleBar.getLeftButton();
        if(imageButton!=null){
            imageButton.setVisibility(visible? View.VISIBLE : View.GONE);
        }
    }

    protected void setTitleBarVisible(boolean visible) {
        // GONE also frees the title bar's space, so the main layout moves up.
        mTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String title){
        TextView titleTextView = mTitleBar.getTitleTextView();
        if(titleTextView != null){
            titleTextView.setText(title);
        }
    }

}
