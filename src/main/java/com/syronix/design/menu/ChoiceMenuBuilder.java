/*
 * Builds a grid choice menu inside the animated popup. initView() hands the span count, the
 * single-select flag, the anchor view, the callbacks and the item list to a ChoiceMenuView, and a
 * click on the view's layer layout closes the menu. The defaults are three items per row and
 * single selection.
 */
package com.syronix.design.menu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.syronix.design.menu.listener.IBindViewCallBack;
import com.syronix.design.menu.listener.IMenuCallBack;
import com.syronix.design.menu.view.ChoiceMenuView;

public class ChoiceMenuBuilder extends BaseBuilder<ChoiceMenuBuilder> {
  protected IBindViewCallBack mBindViewCallBack;
  // 每行个数
  private int mSpanCount = 3;
  // 是否单选
  private boolean mSingleSelect = true;

  public ChoiceMenuBuilder(Context context) {
    this(context, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  }

  public ChoiceMenuBuilder(Context context, int w, int h) {
    // Passes isAnim true, so BaseBuilder creates a Solve7PopupWindow and show() runs its animation
    // setup on this view.
    super(context, w, h, true);
  }

  @Override
  protected View initView() {
    ChoiceMenuView choiceMenuView =
        new ChoiceMenuView(mContext, mSpanCount, mSingleSelect, mViewParent);
    choiceMenuView.setIMenuCallBack(mIMenuCallBack);
    choiceMenuView.setBindViewCallBack(mBindViewCallBack);
    choiceMenuView.addItems(mBeanList);
    // Tapping the layer notifies the callback before it dismisses the popup, the reverse of the
    // order in BaseBuilder.dismiss().
    choiceMenuView.getLayerLayout().setOnClickListener(new View.OnClickListener() {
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

    return choiceMenuView;
  }

  /**
   * 列表绑定回调
   *
   * @param callBack
   * @return
   */
  public ChoiceMenuBuilder setBindViewCallBack(IBindViewCallBack callBack) {
    this.mBindViewCallBack = callBack;
    return this;
  }

  /**
   * 设置是否单选
   *
   * @param singleSelect
   * @return
   */
  public ChoiceMenuBuilder setSingleSelect(boolean singleSelect) {
    this.mSingleSelect = singleSelect;
    return this;
  }

  /**
   * 设置每行个数
   *
   * @param spanCount
   * @return
   */
  public ChoiceMenuBuilder setSpanCount(int spanCount) {
    // Read only when initView() runs, so a change made after show() applies from the next show().
    this.mSpanCount = spanCount;
    return this;
  }
}
