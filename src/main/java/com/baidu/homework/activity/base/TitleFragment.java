/*
 * Builds a vertical LinearLayout root that holds an inflated title bar followed by the subclass's
 * content layout, and lets subclasses set the bar's title, left icon and one of several right-side
 * controls. onCreateView builds the root only while mInited is false, the root is null or the
 * fragment is detached; otherwise it detaches the cached root from its old parent and returns it
 * again. The title-bar setters use views captured by initTitleView, so they must run after
 * onCreateView has built the root. mRightButtonType records which right control was configured
 * last, and getRightButton, setRightButtonVisible and the progress-bar helpers choose their target
 * from it.
 */
package com.baidu.homework.activity.base;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.homework.activity.live.base.BaseFragment;
import com.baidu.homework.common.statistics.CommonStatistics;
import com.baidu.homework.common.ui.util.ScreenUtil;
import com.dradenor.lib.R;

@Deprecated
public abstract class TitleFragment extends BaseFragment {
    /**
     * Cached root, reused across onCreateView calls; its first child is the title bar and its
     * second, if any, is the content layout.
     */
    public LinearLayout mRootView;
    /**
     * Set only after initView returns, so the reuse path in onCreateView is taken only for a root
     * that was fully built.
     */
    public boolean mInited = false;

    private RelativeLayout mTitleBar; // 顶部标题栏
    private TextView mTitleNameView; // 标题名字
    private ImageButton mLeftButton; // 标题左边的按钮

    private Button mRightButton; // 标题右边的按钮（文字）
    private ImageButton mRighImageButton; // 标题右边的按钮（图片）
    TextView mRightTv2;//title带icon按钮
    private RelativeLayout rightView2Container;
    private ProgressBar mRightProgressBar; // 标题右边的进度条
    private View mRightView; // 自定义的view
    /**
     * 标题右边的按钮样式：
     * 1、text -- 文字按钮
     * 2、icon -- 图标按钮
     * 3、custom -- 自定义的view
     * 4、textview -- 文字view
     */
    private int mRightButtonType = -1; // 当前右边的按钮类型，初始化是不显示
    /**
     * These type codes are compared against mRightButtonType, where -1 means no right control has
     * been configured.
     */
    private final int RIGHT_BUTTON_TYPE_BUTTON = 1;
    private final int RIGHT_BUTTON_TYPE_IMAGEBUTTON = 2;
    private final int RIGHT_BUTTON_TYPE_VIEW = 3;

    TextView mRightTextView;
    private final int RIGHT_BUTTON_TYPE_TEXTVIEW = 4;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The hook runs on every onCreateView call, including calls that return the cached root.
        beforeViewCreated();
        // A view can have only one parent, so the cached root is removed from its previous
        // container before being returned; adding it again while still attached would throw
        // IllegalStateException.
        if(mRootView != null && !isDetached() && mInited) {
            if(mRootView.getParent() != null){
                ((ViewGroup)mRootView.getParent()).removeView(mRootView);
            }
        } else {
            mRootView = new LinearLayout(getActivity());
            mRootView.setOrientation(LinearLayout.VERTICAL);
            mRootView.setBackgroundColor(getActivity().getResources().getColor(R.color.skin_bg_1));
            // The title bar is inflated before the content, so it sits at the top of the vertical
            // layout.
            initTitleView();
            // A layout id of 0 or less means no content layout is inflated, and the subclass can
            // add its own views in initView.
            if (getMainLayoutId() > 0) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Inflated with a null parent, so the layout root's own params are not applied;
                // the MATCH_PARENT params built above are used instead.
                View content = LayoutInflater.from(getActivity()).inflate(getMainLayoutId(), null);
                mRootView.addView(content, params);
            }

            // initView runs after the title bar and content are attached, so subclasses can look
            // up views in mRootView here.
            initView(inflater, container, savedInstanceState);
            mInited = true;
        }
        return mRootView;
    }

    /**
     * Called once for each root build, after the title bar and content layout have been added to
     * mRootView.
     */
    protected abstract void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Returns the layout resource placed below the title bar, or 0 or a negative value for none.
     */
    protected abstract int getMainLayoutId();

    private void initTitleView() {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());

        // attachToRoot is true, so the bar's layout is added directly as a child of mRootView.
        mInflater.inflate(R.layout.common_title_bar_old, mRootView, true);
        mTitleBar = (RelativeLayout) mRootView.findViewById(R.id.title_bar);
        mTitleNameView = (TextView) mTitleBar.findViewById(R.id.title_name);
        mLeftButton = (ImageButton) mTitleBar.findViewById(R.id.title_left_btn);
        // The left button starts hidden; setLeftButtonIcon or setLeftButtonVisible shows it.
        mLeftButton.setVisibility(View.GONE);

        // All right-side controls are captured here, but each one is shown only by its own setter.
        mRightButton = (Button) mTitleBar.findViewById(R.id.title_right_btn);
        mRighImageButton = (ImageButton) mTitleBar.findViewById(R.id.title_right_view);
        mRightTv2 = (TextView) mTitleBar.findViewById(R.id.title_right_view3);
        mRightProgressBar = (ProgressBar) mTitleBar.findViewById(R.id.title_right_progressBar);
        mRightTextView = (TextView) mTitleBar.findViewById(R.id.title_right_tv);
        rightView2Container = (RelativeLayout) mTitleBar.findViewById(R.id.title_right_view3_container);
    }

    protected void beforeViewCreated() {

    }

    /**
     * 注册监听，点击标题可以向上滚动到顶部
     */
    public void registerGoTopListView(final ListView listView) {
        // Replaces any earlier click listener on the bar, so only the last registered list
        // scrolls.
        mTitleBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonStatistics.onNlogStatEvent("GO_TOP");
                // visibleCount is the span of visible rows; for example, first visible 40 and last
                // visible 50 give 10.
                int visibleCount = listView.getLastVisiblePosition()
                        - listView.getFirstVisiblePosition();
                // With that example, 50 > 20, so the list smooth-scrolls toward row 20 and after
                // 100 ms setSelection(0) jumps straight to the top; when the last visible row is
                // at or below twice the span, it smooth-scrolls all the way to 0.
                if (listView.getLastVisiblePosition() > visibleCount * 2) {
                    listView.smoothScrollToPosition(visibleCount * 2);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(0);
                        }
                    }, 100);
                } else {
                    listView.smoothScrollToPosition(0);
                }
            }
        });

    }

    /**********
     * 标题名
     *****************/

    protected void setTitleText(int string_res) {
        setTitleText(getString(string_res));
    }

    protected void setTitleText(String title) {
        // Setting a title also shows the bar, even if setTitleBarVisible(false) hid it before.
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleNameView.setText(title);
    }

    protected TextView getTitleTextView() {
        return mTitleNameView;
    }

    protected void setTitleBarVisible(boolean isVisible) {
        mTitleBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /************ 左按钮 *************/
    protected TextView getLeftTextView() {
        // Looked up on each call rather than cached, unlike the other title-bar views.
        return (TextView) mTitleBar.findViewById(R.id.title_left_view);
    }

    /** 标题栏的左按钮，如果没有显示需要自己设置下 */
    protected View getLeftButton() {
        return mLeftButton;
    }

    protected void setLeftButtonIcon(int id, View.OnClickListener listener) {
        mLeftButton.setVisibility(View.VISIBLE);
        mLeftButton.setImageResource(id);
        mLeftButton.setOnClickListener(listener);
    }

    protected void setLeftButtonVisible(boolean visible) {
        // This guard makes the call a no-op before onCreateView has captured the button.
        if (mLeftButton == null) {
            return;
        }

        mLeftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /************ 标题栏右按钮 *************/

    /** 标题栏的右按钮，未设置时返回null */
    protected View getRightButton() {

        // Returns the control that matches the last right-side setter called; -1 or any unknown
        // value yields null.
        if (mRightButtonType == -1) {
            return null;
        } else if (mRightButtonType == RIGHT_BUTTON_TYPE_BUTTON) {
            return mRightButton;
        } else if (mRightButtonType == RIGHT_BUTTON_TYPE_IMAGEBUTTON) {
            return mRighImageButton;
        } else if (mRightButtonType == RIGHT_BUTTON_TYPE_VIEW) {
            return mRightView;
        } else if (mRightButtonType == RIGHT_BUTTON_TYPE_TEXTVIEW) {
            return mRightTextView;
        }

        return null;
    }

    /**
     * 在标题栏右侧添加自定义的view
     */
    protected void setRightButtonView(View v) {
        // The view is added to the title bar on the right, centered vertically, and becomes the
        // control that getRightButton and setRightButtonVisible act on.
        mRightButtonType = RIGHT_BUTTON_TYPE_VIEW;
        mRightView = v;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The height is set back to WRAP_CONTENT, overriding the MATCH_PARENT given to the
        // constructor, so the vertical centering applies to the view's own height.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mTitleBar.addView(v, params);
    }

    protected void setRightButtonViewWithMargin(View v, int marginDp) {
        mRightButtonType = RIGHT_BUTTON_TYPE_VIEW;
        mRightView = v;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The margin is given in dp and converted to pixels with ScreenUtil.dp2px before it is
        // applied to the right edge.
        params.rightMargin = ScreenUtil.dp2px(marginDp);
        mTitleBar.addView(v, params);
    }

    /**
     * 设置右侧带图标的文字按钮
     */
    protected void setRightButtonView2(String back_btn_str, int backIcon, int padding_dp,
                                       View.OnClickListener listener, int textSizeSp) {
        // Clicks on the container are forwarded to mRightTv2 with performClick, so the whole
        // container area fires the listener set below. This method leaves mRightButtonType
        // unchanged, so getRightButton and setRightButtonVisible do not act on this control.
        rightView2Container.setVisibility(View.VISIBLE);
        rightView2Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRightTv2.performClick();
            }
        });
        mRightTv2.setText(back_btn_str);
        mRightTv2.setTextSize(textSizeSp);
        // setCompoundDrawables draws using the drawable's bounds, so they are set explicitly to
        // its intrinsic size first.
        Drawable top = getResources().getDrawable(backIcon);
        top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
        mRightTv2.setCompoundDrawables(null, top, null, null);//只放上面
        mRightTv2.setCompoundDrawablePadding(ScreenUtil.dp2px(padding_dp));
        mRightTv2.setOnClickListener(listener);
    }


    /** 右侧图标按钮 */
    protected void setRightButtonIcon(int background_res, View.OnClickListener listener) {
        // Marks the image button as the current right control, so visibility toggles and the
        // progress-bar helpers act on it.
        mRightButtonType = RIGHT_BUTTON_TYPE_IMAGEBUTTON;

        mRighImageButton.setVisibility(View.VISIBLE);
        mRighImageButton.setImageResource(background_res);
        // A null listener keeps whatever click listener the button already had.
        if (listener != null) {
            mRighImageButton.setOnClickListener(listener);
        }
    }

    /** 右侧文字按钮 */
    protected void setRightButton(int text_res, View.OnClickListener listener) {
        mRightButtonType = RIGHT_BUTTON_TYPE_BUTTON;
        setRightButton(getString(text_res), listener);
    }

    protected void setRightButtonVisible(boolean isVisible){
        // Returns early when no right control is configured; the null check on mRightButton
        // applies whatever the current type is.
        if(mRightButton == null || mRightButtonType == -1){
            return;
        }
        if(mRightButtonType == RIGHT_BUTTON_TYPE_BUTTON){
            mRightButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }else if(mRightButtonType == RIGHT_BUTTON_TYPE_IMAGEBUTTON){
            mRighImageButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }else if(mRightButtonType == RIGHT_BUTTON_TYPE_VIEW){
            mRightView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }else if(mRightButtonType == RIGHT_BUTTON_TYPE_TEXTVIEW){
            mRightTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hides the current right control and shows the spinner in its place; dismissRightProgressBar
     * reverses both steps. When the type is -1, only the spinner changes.
     */
    protected void showRightProgressBar(){
        setRightButtonVisible(false);
        mRightProgressBar.setVisibility(View.VISIBLE);
    }

    protected void dismissRightProgressBar(){
        setRightButtonVisible(true);
        mRightProgressBar.setVisibility(View.GONE);
    }

    /** 右侧文字按钮 */
    protected void setRightButton(String text, View.OnClickListener listener) {
        mRightButtonType = RIGHT_BUTTON_TYPE_BUTTON;
        mRightButton.setVisibility(View.VISIBLE);
        mRightButton.setText(text);
        if (listener != null) {
            mRightButton.setOnClickListener(listener);
        }
    }


    /************ 文字按钮 *************/

    /**
     * 右上文字按钮
     *
     * @param textColor 传-1不更改样式
     */
    protected void setRightTextView(int textID, int textColor, View.OnClickListener listener) {
        setRightTextView(getString(textID), textColor, listener);
    }

    protected void setRightTextView(int textID, ColorStateList textColor, View.OnClickListener listener) {
        setRightTextView(getString(textID), textColor, listener);
    }

    protected void setRightTextView(String text, ColorStateList textColorId, View.OnClickListener listener) {
        mRightButtonType = RIGHT_BUTTON_TYPE_TEXTVIEW;
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText(text);
        // The size comes from a dimension resource in pixels, so COMPLEX_UNIT_PX stops it from
        // being scaled again as sp.
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_text_size_23));
        mRightTextView.setTextColor(textColorId);
        if (listener != null) {
            mRightTextView.setOnClickListener(listener);
        }
    }

    protected void setRightTextView(String text, View.OnClickListener listener) {
        // Passing -1 as the color tells the int overload to keep the text view's current color.
        setRightTextView(text, -1, listener);
    }

    protected void setRightTextView(String text, int textColorId, View.OnClickListener listener) {
        mRightButtonType = RIGHT_BUTTON_TYPE_TEXTVIEW;
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText(text);
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_text_size_23));

        // Any color value equal to -1 leaves the current color unchanged; other values are passed
        // to setTextColor(int) as a color.
        if (textColorId != -1) {
            mRightTextView.setTextColor(textColorId);
        }
        if (listener != null) {
            mRightTextView.setOnClickListener(listener);
        }
    }

    public void setRightTextView(String text, int textColorId, float textSize, View.OnClickListener listener) {
        mRightButtonType = RIGHT_BUTTON_TYPE_TEXTVIEW;
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText(text);
        // The pixel size from the dimension resource is replaced two lines later by
        // setTextSize(textSize), which reads textSize in sp.
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_text_size_23));

        // Unlike the three-argument int overload, this one always applies the color and has no -1
        // check.
        mRightTextView.setTextColor(textColorId);
        mRightTextView.setTextSize(textSize);

        if (listener != null) {
            mRightTextView.setOnClickListener(listener);
        }
    }

}
