/*
 * Builds a typed menu in a non-animated popup whose closing goes through CommonMenuView's close
 * animation. dismiss() and taps on the layer layout only start that animation. onDismiss(),
 * registered as the view's ICallBack, is what notifies the menu callback and dismisses the popup.
 * initView() keeps the created view in mMenuView so that later close requests can reach it.
 */
package com.syronix.design.menu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.syronix.design.menu.listener.IBindViewCallBack;
import com.syronix.design.menu.listener.IMenuCallBack;
import com.syronix.design.menu.view.CommonMenuView;

public class CommonMenuBuilder extends BaseBuilder<CommonMenuBuilder>
    implements CommonMenuView.ICallBack {
  protected IBindViewCallBack mBindViewCallBack;
  private CommonMenuView.IButtonCallBack mOkButtonCallBack;
  // 每行个数
  private int mSpanCount = 3;
  // 是否单选
  private boolean mSingleSelect = true;
  // 合并item条目内容
  private String mMergeGridText;
  // 合并条目从哪个index开始
  private int mMergeGridNum = 2;
  // ok按钮文案
  private String mOkText;
  // 菜单类型， {见：CommonMenuView}
  private int mMenuType = 1;
  /**
   * Replaced on each initView() and null until the first show(), which makes dismiss() do nothing
   * before then.
   */
  private CommonMenuView mMenuView;

  public CommonMenuBuilder(Context context) {
    this(context, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  }

  public CommonMenuBuilder(Context context, int w, int h) {
    // isAnim false selects BasePopupWindow; the closing animation comes from CommonMenuView
    // instead of the popup class.
    super(context, w, h, false);
  }

  private void closeAnim() {
    if (mMenuView != null) {
      // Passes true to createCloseAnimation and starts the returned animation at once; this method
      // itself neither dismisses the popup nor notifies the callback.
      mMenuView.createCloseAnimation(true).start();
    }
  }

  /**
   * Overrides the base behaviour: the popup is not dismissed and the callback is not notified
   * here, only the close animation is started.
   */
  @Override
  public void dismiss() {
    closeAnim();
  }

  @Override
  protected View initView() {
    mMenuView = new CommonMenuView(mContext, mSpanCount, mSingleSelect, mMergeGridText,
        mMergeGridNum, mViewParent, mMenuType);
    mMenuView.setIMenuCallBack(mIMenuCallBack);
    mMenuView.setButtonCallBack(mOkButtonCallBack);
    mMenuView.setBindViewCallBack(mBindViewCallBack);
    // Registers this builder as the view's ICallBack, which is how the view reaches onDismiss().
    mMenuView.setICallBack(this);
    mMenuView.addItems(mBeanList, mMenuType, false);
    mMenuView.setOkBtn(mOkText);
    mMenuView.getLayerLayout().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        closeAnim();
      }
    });
    return mMenuView;
  }

  /**
   * Notifies the callback first and then dismisses the popup; each step is skipped when its object
   * is null.
   */
  @Override
  public void onDismiss() {
    if (mIMenuCallBack != null) {
      mIMenuCallBack.dismiss();
    }
    if (getPopWindow() != null) {
      getPopWindow().dismiss();
    }
  }

  /**
   * 列表绑定回调
   *
   * @param callBack
   * @return
   */
  public CommonMenuBuilder setBindViewCallBack(IBindViewCallBack callBack) {
    this.mBindViewCallBack = callBack;
    return this;
  }

  /**
   * 菜单类型
   *
   * @param menuType
   * @return
   */
  public CommonMenuBuilder setMenuType(int menuType) {
    // Defaults to 1 and is passed to both the CommonMenuView constructor and addItems() at the
    // next initView().
    this.mMenuType = menuType;
    return this;
  }

  /**
   * 合并条目从哪个index开始
   *
   * @param mergeGridNum
   * @return
   */
  public CommonMenuBuilder setMergeGridNum(int mergeGridNum) {
    this.mMergeGridNum = mergeGridNum;
    return this;
  }

  /**
   * 合并item条目内容
   *
   * @param mergeGridText
   * @return
   */
  public CommonMenuBuilder setMergeGridText(String mergeGridText) {
    this.mMergeGridText = mergeGridText;
    return this;
  }

  /**
   * ok按钮文案
   *
   * @param okText
   * @return
   */
  public CommonMenuBuilder setOkBtnText(String okText) {
    this.mOkText = okText;
    return this;
  }

  /**
   * 设置ok按钮回调
   *
   * @param callBack
   * @return
   */
  public CommonMenuBuilder setOkButtonCallBack(CommonMenuView.IButtonCallBack callBack) {
    this.mOkButtonCallBack = callBack;
    return this;
  }

  /**
   * 设置是否单选
   *
   * @param singleSelect
   * @return
   */
  public CommonMenuBuilder setSingleSelect(boolean singleSelect) {
    this.mSingleSelect = singleSelect;
    return this;
  }

  /**
   * 设置每行个数
   *
   * @param spanCount
   * @return
   */
  public CommonMenuBuilder setSpanCount(int spanCount) {
    this.mSpanCount = spanCount;
    return this;
  }
}
