/*
 * Builds a grid menu with merged entries and an OK button inside the animated popup. initView()
 * passes the span count, the single-select flag, the merge text, the merge start index and the
 * anchor view to a MoreMenuView, then wires in the callbacks, the items and the button text. A
 * click on the view's layer layout notifies the menu callback and dismisses the popup. Every
 * setter only stores a value that the next initView() reads.
 */
package com.syronix.design.menu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.syronix.design.menu.listener.IBindViewCallBack;
import com.syronix.design.menu.listener.IMenuCallBack;
import com.syronix.design.menu.view.MoreMenuView;

public class MoreMenuBuilder extends BaseBuilder<MoreMenuBuilder> {
  protected IBindViewCallBack mBindViewCallBack;
  /**
   * Handed to the view in initView(); it stays null unless setOkButtonCallBack() is called.
   */
  private MoreMenuView.IOkButtonCallBack mOkButtonCallBack;
  // 每行个数
  private int mSpanCount = 3;
  // 是否单选
  private boolean mSingleSelect = true;
  // 合并列表内容样式
  private String mMergeGridText;
  // 合并列表从哪个index开始
  private int mMergeGridNum = 2;
  // ok按钮文案
  private String mOkText;

  public MoreMenuBuilder(Context context) {
    this(context, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  }

  public MoreMenuBuilder(Context context, int w, int h) {
    // isAnim true makes the popup a Solve7PopupWindow, and show() runs its animation setup on this
    // view.
    super(context, w, h, true);
  }

  @Override
  protected View initView() {
    MoreMenuView moreMenuView =
        new MoreMenuView(mContext, mSpanCount, mSingleSelect, mMergeGridText, mMergeGridNum,
            mViewParent);
    moreMenuView.setIMenuCallBack(mIMenuCallBack);
    moreMenuView.setOkButtonCallBack(mOkButtonCallBack);
    moreMenuView.setBindViewCallBack(mBindViewCallBack);
    moreMenuView.addItems(mBeanList);
    // The OK text is set after the items are added; if setOkBtnText() was never called, the view
    // receives null.
    moreMenuView.setOkBtn(mOkText);
    // Closes in the same order as ChoiceMenuBuilder: the callback is notified first, then the
    // popup is dismissed.
    moreMenuView.getLayerLayout().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (mIMenuCallBack != null) {
          mIMenuCallBack.dismiss();
        }
        if (getPopWindow() != null) {
          getPopWindow().dismiss();
        }
      }
    });

    return moreMenuView;
  }

  /**
   * 列表绑定回调
   *
   * @param callBack
   * @return
   */
  public MoreMenuBuilder setBindViewCallBack(IBindViewCallBack callBack) {
    this.mBindViewCallBack = callBack;
    return this;
  }

  /**
   * 合并列表从哪个index开始
   *
   * @param mergeGridNum
   * @return
   */
  public MoreMenuBuilder setMergeGridNum(int mergeGridNum) {
    // Defaults to 2 and is stored without any range check.
    this.mMergeGridNum = mergeGridNum;
    return this;
  }

  /**
   * 合并列表内容样式
   *
   * @param mergeGridText
   * @return
   */
  public MoreMenuBuilder setMergeGridText(String mergeGridText) {
    this.mMergeGridText = mergeGridText;
    return this;
  }

  /**
   * ok按钮文案
   *
   * @param okText
   * @return
   */
  public MoreMenuBuilder setOkBtnText(String okText) {
    this.mOkText = okText;
    return this;
  }

  /**
   * 设置ok按钮回调
   *
   * @param callBack
   * @return
   */
  public MoreMenuBuilder setOkButtonCallBack(MoreMenuView.IOkButtonCallBack callBack) {
    this.mOkButtonCallBack = callBack;
    return this;
  }

  /**
   * 设置是否单选
   *
   * @param singleSelect
   * @return
   */
  public MoreMenuBuilder setSingleSelect(boolean singleSelect) {
    this.mSingleSelect = singleSelect;
    return this;
  }

  /**
   * 设置每行个数
   *
   * @param spanCount
   * @return
   */
  public MoreMenuBuilder setSpanCount(int spanCount) {
    this.mSpanCount = spanCount;
    return this;
  }
}
