/*
 * Holds the shared state and the show/dismiss logic for popup menus anchored below a view.
 * Subclasses pick the popup class by passing isAnim to the constructor and supply the content
 * through initView(). Callers chain the setters, which only store fields, and then call show().
 * show() builds the content view and applies focus, outside-touch and offsets to the popup.
 * Because show() rebuilds the view on every call, setter changes take effect at the next show().
 */
package com.syronix.design.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.syronix.design.menu.listener.IItemData;
import com.syronix.design.menu.listener.IMenuCallBack;
import com.syronix.design.widget.BasePopupWindow;
import com.syronix.design.widget.Solve7PopupWindow;

import java.util.List;

/**
 * T is the concrete builder type, so each setter can return it for chaining; every setter casts
 * this to T without a check.
 */
public abstract class BaseBuilder<T extends BaseBuilder> {

  protected Context mContext;
  // 横向、竖向偏移量
  protected int mXoff, mYoff;
  // 菜单屏幕外是否响应触摸事件
  protected boolean mOutsideTouchable = false;
  // 菜单是否获取焦点
  protected boolean mIsFocusable = false;
  // 菜单展示列表
  protected List<? extends IItemData> mBeanList;
  // 展示菜单父view
  protected View mViewParent;
  // 设置对外回调
  protected IMenuCallBack mIMenuCallBack;
  protected PopupWindow popWindow;
  /**
   * Chooses the popup class at construction and decides whether show() runs the animation setup;
   * it cannot change for the builder's life.
   */
  private boolean mIsAnim = false;

  /**
   * w and h go straight to the popup window as its size; the subclass constructors default them to
   * MATCH_PARENT width and WRAP_CONTENT height.
   */
  public BaseBuilder(Context context, int w, int h, boolean isAnim) {
    this.mContext = context;
    this.mIsAnim = isAnim;
    // Runs after field initializers, so the popup always starts with outside-touch and focus set
    // to false; both are applied again in show().
    if (isAnim) {
      if (popWindow == null) {
        popWindow = new Solve7PopupWindow(w, h);
        popWindow.setBackgroundDrawable(new ColorDrawable());
        popWindow.setOutsideTouchable(mOutsideTouchable);
        popWindow.setFocusable(mIsFocusable);
      }
    } else {
      if (popWindow == null) {
        popWindow = new BasePopupWindow(w, h);
        popWindow.setBackgroundDrawable(new ColorDrawable());
        popWindow.setOutsideTouchable(mOutsideTouchable);
        popWindow.setFocusable(mIsFocusable);
      }
    }
  }

  /**
   * 菜单消失
   */
  public void dismiss() {
    // Closes the popup before notifying the callback; each step is skipped on its own when its
    // object is null.
    if (popWindow != null) {
      popWindow.dismiss();
    }
    if (mIMenuCallBack != null) {
      mIMenuCallBack.dismiss();
    }
  }

  protected abstract View initView();

  public PopupWindow getPopWindow() {
    return popWindow;
  }

  /**
   * 是否显示
   *
   * @return
   */
  public boolean isShowing() {
    if (popWindow != null) {
      return popWindow.isShowing();
    }
    return false;
  }

  /**
   * 设置 popup 是否获取焦点
   * @param isFocus
   * @return
   */
  public T setFocusable(boolean isFocus) {
    // Only stored here; show() applies it to the popup, so calling this after show() has no effect
    // until the next show().
    this.mIsFocusable = isFocus;
    return (T)this;
  }

  /**
   * 设置对外回调菜单操作接口
   *
   * @param callBack
   * @return
   */
  public T setIMenuCallBack(IMenuCallBack callBack) {
    this.mIMenuCallBack = callBack;
    return (T)this;
  }

  /**
   * 设置展示List
   *
   * @param beanList
   * @return
   */
  public T setMenuBeanList(List<? extends IItemData> beanList) {
    this.mBeanList = beanList;
    return (T)this;
  }

  public T setOutsideTouchable(boolean isTouchable) {
    // Like setFocusable, this takes effect only when show() next runs.
    this.mOutsideTouchable = isTouchable;
    return (T)this;
  }

  /**
   * 横向，竖向偏移
   *
   * @param xOff
   * @param yOff
   * @return
   */
  public T setPopWindowOffset(int xOff, int yOff) {
    this.mXoff = xOff;
    this.mYoff = yOff;
    return (T)this;
  }

  /**
   * 设置菜单父View
   *
   * @param parent
   * @return
   */
  public T setViewParent(View parent) {
    this.mViewParent = parent;
    return (T)this;
  }

  /**
   * 菜单展示
   *
   * @return
   */
  public View show() {
    // initView() builds a fresh content view on each call; a null result aborts without showing
    // anything, and show() returns null.
    View layout = initView();
    if (layout == null) {
      return null;
    }
    popWindow.setContentView(layout);
    try {
      // Only the animated popup is a Solve7PopupWindow, so the cast is guarded by mIsAnim; any
      // exception from the animation setup is printed and the menu is still shown.
      if (mIsAnim) {
        ((Solve7PopupWindow)popWindow).initAnimationView(layout, 300);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    popWindow.setFocusable(mIsFocusable);
    popWindow.setOutsideTouchable(mOutsideTouchable);
    // Touches with a negative y lie above the popup's top edge, and returning true consumes them;
    // for example, y = -12 is swallowed, while y = 0 or y = 40 passes on to the popup.
    popWindow.setTouchInterceptor(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {
        //获取点击事件发生的Y坐标
        final float y = event.getY();
        //Y坐标小于0，即popupwindow上方发生的事件，予以拦截
        return !(y >= 0.0F);
      }
    });
    // Anchors the popup under mViewParent, shifted by mXoff and mYoff; if it is already showing,
    // showAsDropDown is skipped so it is not shown a second time.
    if (!popWindow.isShowing()) {
      popWindow.showAsDropDown(mViewParent, mXoff, mYoff);
    }
    return layout;
  }
}
