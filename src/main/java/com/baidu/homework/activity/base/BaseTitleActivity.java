/*
 * Builds activities whose content sits under a title bar. setContentView(int) inflates
 * base_layout, inflates the chosen title bar into the content_view frame and caches the bar's
 * right-side views. It then adds the caller's layout with a top margin equal to the bar height.
 * The other setContentView overloads store titleResId, normalTitleBarId or hideTitle before
 * delegating, because the single-argument form reads them. mRightButtonType records which
 * right-side control was last set up, and most helpers look up their views by id, so they need
 * setContentView to have run first.
 */
package com.baidu.homework.activity.base;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.homework.common.statistics.CommonStatistics;
import com.baidu.homework.common.ui.util.ScreenUtil;
import com.dradenor.lib.R;

/**
 * 自带标题栏的Activity<br/>
 * 使用注意:<br/>
 * 1.内容layout会放入R.id.content_view的FrameLayout中<br/>
 * 2.可重写onLeftButtonClicked编写返回逻辑
 *
 */
@Deprecated
public class BaseTitleActivity extends ZybBaseActivity {

	protected FrameLayout rootView;
	private Button mRightButton;
	private ImageButton mRighImageButton;
	private ImageButton mRighImageButton2;
	protected TextView mRightTextView;
	private SwapBackLayout swapBack;
	private View mRightView;
	private View mContentView;
	private TextView mTitleNameView;
	/**标题的资源id*/
	private int titleResId = -1;
	/**标准标题栏id*/
	private int normalTitleBarId = -1;
	/**换肤标题栏id*/
	private int skinTitleBarId = -1;
	/** 是否隐藏标题,默认不隐藏*/
	private boolean hideTitle = false;
	private SwapBackLayout slidingPane;

	/**
	 * The type codes are only compared with ==, never combined as bit flags. VIEW being 0x0003,
	 * equal to BUTTON | IMAGEBUTTON, therefore changes nothing.
	 */
	private final int RIGHT_BUTTON_TYPE_BUTTON = 0x0001;
	private final int RIGHT_BUTTON_TYPE_IMAGEBUTTON = 0x0002;
	private final int RIGHT_BUTTON_TYPE_TEXTVIEW = 0x0004;
	private final int RIGHT_BUTTON_TYPE_VIEW = 0x0003;

	// 当前右侧按钮类型，-1表示未设置
	private int mRightButtonType = -1;

	/**
	 * Hides the text-style right control and shows title_right_btn. Empty text keeps the current
	 * text, and color -1 keeps the current color. Because -1 is also opaque white (0xFFFFFFFF),
	 * white cannot be applied through this path.
	 */
	private void setRightButton(String buttonText, int color) {

		if (mRightTextView != null) {
			mRightTextView.setVisibility(View.GONE);
		}
		Button button = (Button) findViewById(R.id.title_right_btn);
		mRightButtonType = RIGHT_BUTTON_TYPE_BUTTON;
		if (!TextUtils.isEmpty(buttonText)) {
			button.setText(buttonText);
		}
		if (-1 != color) {
			button.setTextColor(color);
		}
		button.setVisibility(View.VISIBLE);
	}

	private void showLeftProgress(boolean isShow) {
		findViewById(R.id.layout_progress_loading).setVisibility(
						isShow ? View.VISIBLE : View.GONE);
	}

	private void showRightProgress(boolean isShow) {
		findViewById(R.id.title_right_progressBar).setVisibility(
				isShow ? View.VISIBLE : View.GONE);
	}

	public void dismissLeftProgressBar() {
		showLeftProgress(false);
		getLeftButton().setVisibility(View.VISIBLE);
	}

	public void dismissRightProgressBar() {
		showRightProgress(false);
	}

	protected View getLeftButton() {
		return findViewById(R.id.title_left_btn);
	}

	/**
	 * Returns the control that matches the last right-side setter, or null when none has run. An
	 * unrecognised code falls back to mRightView.
	 */
	public View getRightButton() {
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
		} else {
			return mRightView;
		}
	}

	protected TextView getRightButtonText2() {
		return mRightTextView;
	}

	protected TextView getRightSecondTextView() {
		return (TextView) findViewById(R.id.title_right_second_textview);
	}

	@Override
	public SwapBackLayout getSwapBackLayout() {
		return swapBack;
	}

	public View getTitleBar() {
		return findViewById(R.id.title_bar);
	}

	protected TextView getTitleTextView() {
		return mTitleNameView;
	}

	protected ImageButton getmRighImageButton2() {
		return mRighImageButton2;
	}

	/**
	 * 返回顶部 <br/>
	 * 如果最后可见条目在2页以内,就平滑滚动到顶部; <br/>
	 * 如果超过2页,先平滑滚动到第2页的位置,100ms后直接定位到顶部
	 *
	 * @param lv
	 *            要滚动的列表
	 * @param isNeedLog
	 *            是否需要打点统计
	 */
	public void goTopListView(ListView lv, boolean isNeedLog) {

		if (isNeedLog)
			CommonStatistics.onNlogStatEvent("GO_TOP");
		// Example: with first visible 10 and last 19, itemCount is 9. Since 19 > 18, the list
		// smooth-scrolls to position 18 and then jumps to 0 after 100 ms. With first 0 and last 9,
		// 9 > 18 fails, so it smooth-scrolls straight to 0.
		int itemCount = lv.getLastVisiblePosition() - lv.getFirstVisiblePosition();
		if (lv.getLastVisiblePosition() > itemCount * 2) {
			lv.smoothScrollToPosition(itemCount * 2);
			// The delayed setSelection(0) overrides wherever the smooth scroll has reached by
			// then.
			lv.postDelayed(new Runnable() {
				@Override
				public void run() {
					lv.setSelection(0);
				}
			}, 100);

		} else {
			lv.smoothScrollToPosition(0);
		}
	}

	public void onLeftButtonClicked(View view) {
		finish();
	}

	public void onRightButtonClicked(View v) {
	}

	public void onRightTextSecondClicked(View v) {
	}

	/**
	 * A tap anywhere on the title bar scrolls listView to the top and logs GO_TOP. It replaces any
	 * earlier click listener on the bar.
	 */
	public void registerGoTopListView(final ListView listView) {
		View v = findViewById(R.id.title_bar);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goTopListView(listView, true);
			}
		});
	}

	protected void setContentBackground(Drawable background) {
		rootView.setBackgroundDrawable(background);
	}

	public void setContentBackgroundColor(int color) {
		rootView.setBackgroundColor(color);
	}

	@Override
	public void setContentView(int layoutResID) {
		// base_layout is set instead of the caller's layout, and content_view and swapback are
		// looked up inside it.
		super.setContentView(R.layout.base_layout);
		rootView = (FrameLayout) findViewById(R.id.content_view);
		swapBack = (SwapBackLayout) findViewById(R.id.swapback);
		// With hideTitle set, no bar is inflated and the cached title views stay null. Setters
		// that dereference them directly, such as setRightButtonText2, need the title to be
		// present.
		if (!hideTitle){
			int titleId = titleResId;
			// The title layout is titleResId when set; otherwise normalTitleBarId if it is
			// positive; otherwise common_title_bar_old.
			if(-1 == titleResId){
				if(normalTitleBarId > 0){
					titleId = normalTitleBarId;
				}else {
					titleId = R.layout.common_title_bar_old;
				}
			}
			// Passing rootView as the parent attaches the bar at once, so the findViewById calls
			// below can reach its children.
			LayoutInflater.from(this).inflate(titleId, rootView);
			mRightButton = (Button) findViewById(R.id.title_right_btn);
			mRighImageButton = (ImageButton) findViewById(R.id.title_right_view);
			mRighImageButton2 = (ImageButton) findViewById(R.id.title_right_view2);
			mRightTextView = (TextView) findViewById(R.id.title_right_tv);
			mTitleNameView = (TextView) findViewById(R.id.title_name);
		}
		// Inflated without a parent, so the root's own layout attributes are ignored and the
		// full-size params below apply. The top margin keeps the content from lying under the bar,
		// which shares rootView.
		mContentView = LayoutInflater.from(this).inflate(layoutResID, null);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
		int topMargin = hideTitle ? 0 : (int) getResources().getDimension(R.dimen.common_title_bar_height);
		layoutParams.setMargins(0, topMargin, 0, 0);
		rootView.addView(mContentView, layoutParams);
	}

	protected void setLeftButtonIcon(int resId) {
		((ImageButton) findViewById(R.id.title_left_btn)).setImageResource(resId);
	}

	protected void setLeftButtonVisible(boolean visible) {
		((ImageButton) findViewById(R.id.title_left_btn)).setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setOnSwapBackPressedListener(SwapBackLayout.OnSwapBackPressedListener listener){
		swapBack.setOnSwapBackPressedListener(listener);
	}

	protected void setRightButtonEnabled(boolean enabled) {
		if (mRightButton != null && mRightButtonType != -1) {
			mRightButton.setEnabled(enabled);
		}
	}

	protected void setRightButtonEnabled2(boolean enabled) {
		if (mRightTextView != null && mRightButtonType != -1) {
			mRightTextView.setEnabled(enabled);
		}
	}

	public void setRightButtonIcon2(int resid) {

		// Re-reads title_right_view into mRighImageButton, so this works even when the cached
		// field is null. It does not hide the button or text view.
		ImageButton imgbtnView = mRighImageButton = (ImageButton) findViewById(R.id.title_right_view);
		mRightButtonType = RIGHT_BUTTON_TYPE_IMAGEBUTTON;

		Drawable d = getResources().getDrawable(resid);
		imgbtnView.setImageDrawable(d);
		mRighImageButton.setVisibility(View.VISIBLE);
	}

	protected void setRightButtonText(int resid) {
		setRightButton(getString(resid), -1);
	}

	public void setRightButtonText2(int resId) {
		setRightButtonText2(getString(resId));
	}

	/**
	 * Adds v to the title bar, right-aligned and vertically centred at full bar height. Each call
	 * adds another view, and only the latest one is tracked in mRightView.
	 */
	protected void setRightButtonView(View v) {
		mRightButtonType = RIGHT_BUTTON_TYPE_VIEW;
		mRightView = v;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.title_bar);
		rl.addView(v, lp);
	}

	/**
	 * Like setRightButtonView, but with wrap_content height and a right margin given in dp and
	 * converted by ScreenUtil.dp2px.
	 */
	protected void setRightButtonViewWithMargin(View v, int marging) {
		mRightButtonType = RIGHT_BUTTON_TYPE_VIEW;
		mRightView = v;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.rightMargin = ScreenUtil.dp2px(marging);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.title_bar);
		rl.addView(v, lp);
	}

	protected void setRightButtonVisible(boolean visible) {
		// Acts only when mRightButton was found, even when the tracked control is of another type.
		if (mRightButton != null && mRightButtonType != -1) {
			if (mRightButtonType == RIGHT_BUTTON_TYPE_BUTTON) {
				mRightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
			} else if (mRightButtonType == RIGHT_BUTTON_TYPE_IMAGEBUTTON) {
				mRighImageButton.setVisibility(visible ? View.VISIBLE : View.GONE);
			} else if (mRightButtonType == RIGHT_BUTTON_TYPE_VIEW) {
				mRightView.setVisibility(visible ? View.VISIBLE : View.GONE);
			} else if (mRightButtonType == RIGHT_BUTTON_TYPE_TEXTVIEW) {
				mRightTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
			} else {
				if (mRightView != null) {
					mRightView.setVisibility(visible ? View.VISIBLE : View.GONE);
				}
			}
		}
	}

	protected void setRightSecondTextView(int resId) {
		TextView secondtv = getRightSecondTextView();
		secondtv.setText(getString(resId));
		secondtv.setVisibility(View.VISIBLE);
	}

	@Override
	public void setSwapBackEnabled(boolean enable) {
		swapBack.setEnabled(enable);
	}

	protected void setTitleLineVisible(boolean visible) {
		View view = findViewById(R.id.title_line);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setTitleText(int resid) {
		setTitleText(getString(resid));
	}

	/**
	 * Besides toggling the bar, this replaces the content's layout params so its top margin
	 * follows the bar: the bar height when shown, 0 when hidden. Nothing changes when title_bar is
	 * absent, as it is with hideTitle.
	 */
	protected void setTitleVisible(boolean isVisible) {
		RelativeLayout rlTttleBar = (RelativeLayout) findViewById(R.id.title_bar);
		if (rlTttleBar != null) {
			int topMargin = isVisible ? (int) getResources().getDimension(R.dimen.common_title_bar_height) : 0;
			rlTttleBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
			layoutParams.setMargins(0, topMargin, 0, 0);
			mContentView.setLayoutParams(layoutParams);
		}
		if (rlTttleBar != null) {
			rlTttleBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Swaps the left button for the loading indicator; dismissLeftProgressBar reverses both steps.
	 */
	public void showLeftProgressBar() {
		getLeftButton().setVisibility(View.GONE);
		showLeftProgress(true);
	}

	protected void showRightProgressBar() {
		showRightProgress(true);
	}

	protected void setContentBackground(int resid) {
		setContentBackground(resid, false);
	}

	protected void setRightButtonText(String buttonText) {
		setRightButton(buttonText, -1);
	}

	public void setRightButtonText2(String buttonText) {
		setRightButtonText2(buttonText, -1);
	}

	public void setTitleText(String title) {
		// Looks up title_name on each call instead of using mTitleNameView, and forces it visible.
		TextView titleNameView = (TextView) findViewById(R.id.title_name);
		titleNameView.setText(title);
		titleNameView.setVisibility(View.VISIBLE);
	}

	protected void setContentBackground(int resid, boolean tile) {
		// With tile set, the bitmap repeats at its natural size in both directions. Otherwise the
		// resource becomes the background and is scaled to the frame.
		if (tile) {
			Resources res = getResources();
			Bitmap bitmap = BitmapFactory.decodeResource(res, resid);

			BitmapDrawable bitmapDrawable = new BitmapDrawable(res, bitmap);
			bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			setContentBackground(bitmapDrawable);
		} else {
			rootView.setBackgroundResource(resid);
		}
	}

	public void setRightButtonText(int resid, int color) {
		setRightButton(getString(resid), color);
	}

	/**
	 * Switches the right control to the text view. Unlike the ColorStateList form, it hides only
	 * the plain button, not the image button. Color -1 keeps the current color.
	 */
	public void setRightButtonText2(String buttonText, int color) {
		if (null != mRightButton) {
			mRightButton.setVisibility(View.GONE);
		}
		mRightTextView.setText(buttonText);
		if (-1 != color) {
			mRightTextView.setTextColor(color);
		}
		mRightTextView.setVisibility(View.VISIBLE);
		mRightButtonType = RIGHT_BUTTON_TYPE_TEXTVIEW;
	}

	protected void setRightButtonText2(String buttonText, ColorStateList color) {
		if (null != mRightButton) {
			mRightButton.setVisibility(View.GONE);
		}
		if (null != mRighImageButton) {
			mRighImageButton.setVisibility(View.GONE);
		}
		mRightTextView.setText(buttonText);
		mRightTextView.setTextColor(color);
		// getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
		// a second time.
		mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_text_size_19));
		mRightTextView.setVisibility(View.VISIBLE);
		mRightButtonType = RIGHT_BUTTON_TYPE_TEXTVIEW;
	}

	protected void setContentView(int layoutResId, int titleResId) {
		// titleResId stays set after this call, so any later setContentView(int) on this activity
		// reuses the same title layout.
		this.titleResId = titleResId;
		setContentView(layoutResId);
	}

	protected void setRightButtonText2(int resId, ColorStateList color) {
		setRightButtonText2(getString(resId), color);
	}

	protected void setContentView(int layoutResId, int titleResId, int normalTitleBarId, int skinTitleBarId) {
		this.titleResId = titleResId;
		this.normalTitleBarId = normalTitleBarId;
		this.skinTitleBarId = skinTitleBarId;
		setContentView(layoutResId);
	}

	protected void setContentView(int layoutResId, boolean isHideTitle) {
		// hideTitle persists as well, so later setContentView(int) calls also skip the title and
		// its top margin.
		this.hideTitle = isHideTitle;
		setContentView(layoutResId);
	}
}
